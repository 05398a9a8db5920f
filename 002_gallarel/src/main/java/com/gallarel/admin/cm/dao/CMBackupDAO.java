/*
 * Backs up and restores the report repository in two parts: table contents and files. Table
 * contents go to one text file per table under the report path's backup folder. Report and image
 * folders are packed into zip entries. On restore, a zip is unpacked under XMatrix.PATH_REPORTPATH
 * and each table file is reloaded with a DELETE followed by batched INSERTs. headerRepository and
 * dataRepository write the exact text format that restoreRepositoryUpdate parses, so the marker
 * strings must change on both sides together. The history table MTX_CM_BACKUP ties these steps
 * together: restores look up a backup's FILE_NAME by SEQ and stamp the row afterwards, and the
 * remaining methods record, list, page, count and soft-delete those rows.
 */
package com.gallarel.admin.cm.dao;

import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * Keeps no per-call state apart from ErrorMessage and ErrorCode. Every database method takes an
 * open Connection from the caller and none of them closes it, so connection lifetime and, outside
 * restore, commit mode stay the caller's responsibility.
 */
public class CMBackupDAO {
    /**
     * A single logger shared by all instances. Besides logging, it supplies createDirs for the
     * backup folders and getDate for the text written in place of null date columns.
     */
    protected static CLoger cloger = new CLoger();//로거
    protected Generator m_Generator = new Generator();
    /**
     * Turns backed-up date and time columns into a 14-digit year-to-second string with no
     * separators. Restore hands that same text to Util.sqlTimestamp, so changing this pattern
     * changes what restore has to read.
     */
    protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMddHHmmss");//날짜포멧 설정
    /**
     * Shared by all instances. It is used only when XMatrix.WEB_DOUBLEARCH is 4, to mirror
     * deletes, extracted files and created folders over SFTP.
     */
    static CMUtil m_Ftp = new CMUtil();//백업 FTP
    static Message m_Message = new Message();//메시지
    /**
     * Holds the message of the last caught exception, set just before rethrowing. Nothing resets
     * it on success, so it can still hold text from an earlier failed call.
     */
    protected String ErrorMessage = null;//에러메시지
    /**
     * Set to -1 by setBackupHistory, deleteBackupFile, restore and restoreImg when they fail.
     * Nothing here sets it back to 0.
     */
    protected int ErrorCode = 0;//에러코드
    //////////////////////////////////////////////
    protected void backupRepository(Connection connection) throws Exception {
    	// Dumps each table in the fixed list below, if QueryUtil.isValidTable accepts it for the
    	// current DBMS kind, into rootdir/<TABLE>. Each dump goes through headerRepository and
    	// then dataRepository. Every table gets its own Statement and ResultSet, closed before the
    	// next table. A failure logs and rethrows, and files already written for earlier tables
    	// stay on disk.
    	cloger.debug("CMBackupDAO.backupRepositoryOrg start! ");
        ResultSetMetaData meta          = null;
        Statement stmt                  = null;
        ResultSet result                = null;
        String rootdir                  = null;
        String filePath                 = null;
        String header                   = null;
        File file                       = null;
        String sql                      = null;
        int ii                          = 0;
        String[] tables                 = null;
        try {
        	// rootdir is PATH_REPORTPATH/backup. restoreRepository reads every file in that same
        	// folder as a table dump and deletePath empties it, so any other file left there would
        	// be treated as a table on the next restore.
        	rootdir = new StringBuilder() .append(XMatrix.PATH_REPORTPATH).append(File.separator).append("backup").toString();
        	cloger.createDirs(rootdir);//폴더 생성하기
        	cloger.debug(new StringBuilder() .append("backupRepository: Path = ").append(rootdir).toString());

        	// The array size equals the number of names assigned below, so every slot is filled
        	// and the loop never meets a null. Adding a name without raising the size makes the
        	// next ii++ store throw ArrayIndexOutOfBoundsException.
        	tables = new String[70];//백업 테이블
        	tables[ii++] = "MTX_AGENT_CODE";	//사옹자 다국어 코드표
        	tables[ii++] = "MTX_AGENT_CODE";	//사옹자 다국어 코드표
        	tables[ii++] = "MTX_AGENT_SQL";		//사옹자 쿼리표
        	tables[ii++] = "MTX_AUTHORITY";		//접근 권한표
        	tables[ii++] = "MTX_AUTHORITY_CODE";//접근 코드표
        	tables[ii++] = "MTX_CATEGORY";		//카테고리 표
        	tables[ii++] = "MTX_CATS_REPORT";
        	tables[ii++] = "MTX_CM_MODULE";		//모듈형식 표
        	tables[ii++] = "MTX_DATASOURCE";	//DB접속 정보표
        	tables[ii++] = "MTX_DATASOURCE_PARAM";//DB접속 매개변수 표
        	tables[ii++] = "MTX_DBMS";			//DB 서버 정보표
        	tables[ii++] = "MTX_DRIVER";		//드라이버 표
        	tables[ii++] = "MTX_ENTITY";		//엔티티 표
        	tables[ii++] = "MTX_ENTITYTYPE";	//엔티티 종류 표
        	tables[ii++] = "MTX_ENTITY_AUTH";	//엔티티 접근권한 표
        	tables[ii++] = "MTX_FOLDER";		//리포트 폴더 표
        	tables[ii++] = "MTX_GROUP";			//그룹 표
        	tables[ii++] = "MTX_GROUP_LINK";	//그룹 연결표
        	tables[ii++] = "MTX_IMAGE_FILE";	//사진파일 표
        	tables[ii++] = "MTX_LANG";			//언어표
        	tables[ii++] = "MTX_LOGTYPE";		//로그유형 표
        	tables[ii++] = "MTX_MAIL";			//메일 표
        	tables[ii++] = "MTX_MAIL_ATTACHFILE";//메일첨부파일 표
        	tables[ii++] = "MTX_META_ATTR";     //메타데이터 관계표
        	tables[ii++] = "MTX_META_AUTHORITY";//메타데이터 접근권한표
        	tables[ii++] = "MTX_META_AUTHTYPE"; //메타데이터 접근 유형표
        	tables[ii++] = "MTX_META_D_FIELD";  //메타데이터 디테일 필드표
        	tables[ii++] = "MTX_META_D_LINK";   //메타데이터 디테일 링크표
        	tables[ii++] = "MTX_META_D_TABLE";  //메타데이역 디테일 테이블 표
        	tables[ii++] = "MTX_META_DICTIONARY";//메타데이터 사전표
        	tables[ii++] = "MTX_META_ENTITY";   //메타데이터 엔티티표
        	tables[ii++] = "MTX_META_OBJECT";   //메타데이터 객채표
        	tables[ii++] = "MTX_META_RELATION"; //메타데이터 관계표
        	tables[ii++] = "MTX_META_REPORT";   //메타데이터 메인리포트 표
        	tables[ii++] = "MTX_META_ROWAUTH";  //메타데이터 ROW접근권한표
        	tables[ii++] = "MTX_META_R_FIELD";  //메타데이터 필드표
        	tables[ii++] = "MTX_META_USE_REPORT";//메타데이터 사용자 리포트표
        	tables[ii++] = "MTX_MFOLDER";       //개인폴더표
        	tables[ii++] = "MTX_MOBILE_REPORT"; //모바일리포트표
        	tables[ii++] = "MTX_MODULE_CODE";   //모듈유형표
        	tables[ii++] = "MTX_OBJECT";        //객채표
        	tables[ii++] = "MTX_OPTION";        //옵션표
        	tables[ii++] = "MTX_ORG";           //조직표
        	tables[ii++] = "MTX_PRODUCT";       //상품표
        	tables[ii++] = "MTX_PROPERTY";      //컨텐츠 속성표
        	tables[ii++] = "MTX_PROVIDER";      //컨텐츠 제공자 표
        	tables[ii++] = "MTX_REPORT";        //리포트 표
        	tables[ii++] = "MTX_SCHEDS";        //스케줄러표
        	tables[ii++] = "MTX_SCHED_LINK";    //스케줄러 연결표
        	tables[ii++] = "MTX_SCHED_MAIL";    //스케줄러 메일표
        	tables[ii++] = "MTX_SCHEDS_DS";     //스케줄러 접속DB표
        	tables[ii++] = "MTX_SCHED_WORK";    //스케줄러 워크표
        	tables[ii++] = "MTX_SERVER";        //서버표
        	tables[ii++] = "MTX_SQL_META";      //쿼리메타 표
        	tables[ii++] = "MTX_SUBJECT";       //주제영역 표
        	tables[ii++] = "MTX_USER";          //사용자 표
        	tables[ii++] = "MTX_USER_AUTH_GROUP";//사용자 권한그룹표
        	tables[ii++] = "MTX_USER_AUTH_GROUP_DETAIL";//사용자 권한그룹 상세표
        	tables[ii++] = "MTX_USER_MAIL";     //사용자 메일표
        	tables[ii++] = "MTX_USER_ROLE";     //사용자 역할 표
        	tables[ii++] = "MTX_VARIABLE";      //매개변수 표
        	tables[ii++] = "MTX_VARIABLE_TYPE"; //매개변수 유형표
        	tables[ii++] = "MTX_SQL";           //SQL 표
        	tables[ii++] = "MTX_SQL_COLUMN";    //SQL 컬럼표
        	tables[ii++] = "MTX_SQL_PARAM";     //SQL 매개변수 표
        	tables[ii++] = "MTX_SQL_REPORT";    //SQL 리포트표
        	tables[ii++] = "MTX_LANG_DICT";     //언어 정보표
        	tables[ii++] = "MTX_LANG_DICT_LINK";//다국어 연결표
        	tables[ii++] = "MTX_COMM_CODE";     //모듈형식 타입표
        	tables[ii++] = "MTX_AUTH_BUTTON";   //사용자접근권한 버튼표

        	// ii is reused as the loop index after filling the array, so it is reset to 0 here. A
        	// table that isValidTable rejects is skipped with no log line and no file.
        	for (ii=0; tables.length>ii; ii++) {
        	    if (QueryUtil.isValidTable(connection, tables[ii], XMatrix.DBMS_DBKIND)) {
        	        sql = new StringBuilder().append("SELECT * FROM ").append(tables[ii]).toString();
        	        // The table hint has to follow the table name directly. That is why it is
        	        // appended here, before anything else could be added to the statement.
        	        if (XMatrix.DBMS_NOLOCK) {
        	            sql = new StringBuilder().append(sql).append(" WITH (NOLOCK) ").toString();
        	        }
        	        
                    stmt = connection.createStatement();
                    result = stmt.executeQuery(sql);
                    
                    cloger.core(new StringBuilder().append("SQL: ").append(sql).toString());
                    meta = result.getMetaData();

                    // The header is built from the metadata of this same SELECT *. That keeps the
                    // INSERT column order identical to the order in which dataRepository writes
                    // each row's values.
                    header = headerRepository(meta, tables[ii]);

                    // The file name is the bare table name with no extension. restoreRepository
                    // takes the file name as the target table, so renaming the file would send
                    // rows to another table.
                    filePath = new StringBuilder().append(rootdir).append(File.separator).append(tables[ii]).toString();
                    file = new File(filePath);
                    int cnt = dataRepository(header, file, meta, result);
                    
                    cloger.debug(new StringBuilder().append(tables[ii]).append("  Result Count : ").append(cnt).toString());
                    
                    // Closing inside the loop keeps at most one open statement. The finally block
                    // closes the last pair again, which has no further effect.
                    if (result != null) result.close();
                    if (stmt != null) stmt.close();
        	    }
        	}
        } catch(Exception error) {
        	cloger.error(error); throw error;
        } finally {
        	try {
        		// Only clears the local reference. ResultSetMetaData has no close of its own and
        		// is released with its ResultSet.
        		if (meta!=null) meta=null;
        	} catch(Exception e){}
        	
            try {
                if (result != null) result.close(); result = null;
            } catch(Exception e) {}
            //메모리 릴리즈
            try {
                if (stmt!=null) stmt.close(); stmt = null;
            } catch(Exception e) {}
        }
    }
    //////////////////////////////////////////////////
    protected int dataRepository(String header, File file, ResultSetMetaData meta, ResultSet result) throws Exception {
    	// Writes the header, the literal end-of-schema, then every row of result, and returns the
    	// number of rows written. Within a row, columns are joined by <@t@> and the row ends with
    	// <@r@>. A row (7, null, 'ab') of INTEGER, VARCHAR, VARCHAR columns becomes
    	// 7<@t@><@n@><@t@>ab<@r@>. The text is encoded with the platform default charset through
    	// getBytes, and restore decodes it with the same default.
    	cloger.debug("CMBackupDAO.dataRepository start! ");
		FileOutputStream fos    = null;
        StringBuffer buffer     = new StringBuffer();
    	StringBuffer sb         = null;

    	Clob clob				= null;
    	Reader reader			= null;
        String value            = null;
        char[] temp             = null;
        int jj                  = 0;
        int length              = 0;
        int cnt                 = 0;

        try {
        	// The chunk buffer and StringBuffer are created only for DBMS kind 7. The CLOB branch
        	// reads them only under the same test, so other kinds never touch them while they are
        	// null.
        	if (XMatrix.DBMS_DBKIND==7) {
        		temp = new char[1000];
        		sb   = new StringBuffer();
        	}
        	// FileOutputStream truncates an existing file of the same name, so a repeated backup
        	// of a table replaces its earlier dump rather than appending to it.
        	fos = new FileOutputStream(file);
        	// The header ends with the column type list. This marker separates that list from the
        	// first data row, and restoreRepositoryUpdate splits on it to tell schema from rows.
        	fos.write(new StringBuilder().append(header).append("end-of-schema").toString().getBytes());

        	jj=0;
			while(result.next()) {
				value = "";
			    // JDBC columns are 1-based, so the loop runs from 1 up to and including
			    // getColumnCount.
			    for( int ii=1; meta.getColumnCount()>=ii; ii++) {
			    	// A separator goes before every column except the first, so a row of n columns
			    	// has exactly n-1 separators before its terminator.
			    	if (ii!=1) value = new StringBuilder().append(value).append("<@t@>").toString();

			        switch (meta.getColumnType(ii)) {
			        	case Types.TINYINT    :
			        	case Types.BIGINT     :
	                    case Types.NUMERIC    :
	                    case Types.DECIMAL    :
			        	case Types.INTEGER    :
			        	case Types.SMALLINT   :
			        		// getObject is checked for null first because a SQL NULL numeric read
			        		// through getString could otherwise be confused with a value. A real
			        		// value is written as the driver's text for it.
			        		value  = new StringBuilder().append(value).append(result.getObject(ii) == null ? "<@n@>" : result.getString(ii) ).toString();
			        		break;
			        	case Types.FLOAT      :
			        	case Types.REAL       :
			        	case Types.DOUBLE     :
			        		if (result.getObject(ii) != null) {
			        		    // With a positive scale the value is written through getDouble, so
			        		    // a stored 1.50 is written as 1.5. With scale 0 the driver's text
			        		    // form is kept.
			        		    if (meta.getScale(ii) > 0) {
			        		        value  = new StringBuilder().append(value).append(result.getDouble(ii)).toString();
			        		    } else value  = new StringBuilder().append(value).append(result.getString(ii)).toString();
			        		} else value  = new StringBuilder().append(value).append("<@n@>").toString();
			        		break;
			        	case 100              :					//Oracle BINARY_FLOAT
			        	case 101              :					//Oracle BINARY_DOUBLE
			        		if (result.getObject(ii) != null) value  = new StringBuilder().append(value).append(result.getDouble(ii)).toString();
			        		else                              value  = new StringBuilder().append(value).append("<@n@>").toString();
			        		break;

			    	    case Types.NCHAR      :
			    	    case Types.NVARCHAR   :
			    	    case Types.ROWID      :
			    	    case Types.BIT        :
			    	    case Types.NULL       :
			    	    case Types.CHAR       :
			    	    case Types.VARCHAR    :
			    	    case Types.BOOLEAN    :
			    	    case Types.OTHER      :
			            	// Short text types are written exactly as the driver returns them.
			            	// Only the long text and CLOB branch below escapes marker strings
			            	// inside the value.
			            	value  = new StringBuilder().append(value).append(result.getString(ii) == null ? "<@n@>" : result.getString(ii) ).toString();
			                break;
			    	    case Types.LONGNVARCHAR:
			    	    case Types.LONGVARCHAR:
			            case Types.CLOB       :
			            case Types.NCLOB      :
			            	if (XMatrix.DBMS_DBKIND==7) { 			//DB2는 Clob을 스트림으로 읽음
			            		try {
			            			// The same StringBuffer is reused for every CLOB cell, so it
			            			// is emptied first. Without this, one cell's text would carry
			            			// into the next.
			            			sb.setLength(0);
			            			clob = result.getClob(ii);
                            		reader = clob.getCharacterStream();
			            			if (reader!=null) {
				        				// Reads in chunks of up to 1000 chars until read reports
				        				// no more data, then appends each chunk by its actual
				        				// length.
				        				while( (length=reader.read(temp)) > 0) {
				        					sb.append(temp, 0, length);
				        				}
				        				String text = sb.toString();
				        				// Marker strings inside CLOB text are widened with @#@.
				        				// For example, a<@t@>b is written as a<@#@t@#@>b and
				        				// cannot split the row. restoreRepositoryUpdate replaces
				        				// @#@ with @ to turn it back.
				        				text = text.replace("<@r@>", "<@#@r@#@>");
				        				text = text.replace("<@t@>", "<@#@t@#@>");
				        				value = new StringBuilder().append(value).append(text).toString();
			            			} else value = new StringBuilder().append(value).append("<@n@>").toString();

			            		}finally {
			            			// Runs even when reading fails partway, so the character
			            			// stream is closed before the exception leaves this column.
			            			if (reader != null) reader.close();//메모리 릴리즈
			                		if (clob!= null) clob = null;
			            			reader = null;//메모리 릴리즈
		                		}
			            	} else value  = new StringBuilder().append(value).append(result.getString(ii) == null ? "<@n@>" : result.getString(ii).replace("<@r@>", "<@#@r@#@>").replace("<@t@>", "<@#@t@#@>") ).toString();
        	    	    	break;
			    	    case 9                :
			    	    case Types.DATE       :
			        	case Types.TIME       :
			        	case Types.TIMESTAMP  :					//Date Format
			        		// Non-null values go through sdformat. A null date column is not
			        		// written as <@n@>; it gets the text cloger.getDate returns for this
			        		// pattern, so restore binds a timestamp there instead of null.
			        		if (result.getObject(ii) != null) 	value  = new StringBuilder().append(value).append(sdformat.format(result.getTimestamp(ii))).toString();
			        		else 								value  = new StringBuilder().append(value).append(cloger.getDate("YYYYMMDDHH24MISS")).toString();
			        		break;
			        	default:
			        		// Every type not listed above, BLOB included, is written as the null
			        		// marker. The column's data is not carried into the dump file.
			        		value  = new StringBuilder().append(value).append("<@n@>").toString();
			        }
			    }
			    // Each row is buffered in memory with its terminator rather than written at once,
			    // so the file gets a few large writes instead of one per row.
			    buffer.append(new StringBuilder().append(value).append("<@r@>").toString());
			    // jj counts the rows before the current one. The first flush therefore happens
			    // after the 2001st row (jj 2000), then after every further 2000 rows (jj 4000,
			    // 6000 and so on).
			    if (jj>0 && jj%2000 == 0) {
			    	fos.write(buffer.toString().getBytes());
			    	buffer.setLength(0);
			    }
			    cnt++; jj++;
			}
			// Writes whatever is left after the loop. An empty ResultSet leaves only the header
			// and end-of-schema in the file, which restore treats as a table with no rows.
			if (buffer.length()>0) {
				fos.write(buffer.toString().getBytes());
				buffer.setLength(0);
			}
            cloger.debug(new StringBuilder().append("ResultSet Count = ").append(jj).toString());
            // cnt and jj advance together, so the returned count equals the number of rows
            // written.
            return cnt;
        } catch(Exception error) {
        	cloger.error(error); throw error;
        } finally {
        	// Closes the output on both success and failure. A partially written file is left in
        	// place when an exception is thrown.
        	try { if (fos!=null) fos.close(); fos=null;} catch(Exception e){}
        	try { if (buffer!=null) buffer=null;} catch(Exception e){}
        }
    }
    //////////////////////////////////////////////////
    protected String headerRepository(ResultSetMetaData meta, String tablename) throws Exception {
    	// Returns INSERT INTO t (A,B) VALUES (?,?)<@r@>int<@t@>string for a table whose columns A
    	// and B are INTEGER and VARCHAR. Column labels go into the INSERT and one type tag per
    	// column follows the <@r@>. restoreRepositoryUpdate prepares the part before <@r@> and
    	// uses the tag list to pick each setter. This method writes only the tags clob, char,
    	// string, int, timestamp and blob.
    	cloger.debug("CMBackupDAO.headerRepository start! ");
    	String header               = null;
    	String value                = null;
    	String type					= null;
        try {
        	// The table name comes from the caller's list or from backupRepositoryTables, where it
        	// was checked against the name pattern before being placed in SQL.
        	header = new StringBuilder().append("INSERT INTO ").append(tablename).append(" (").toString();
        	value  = ") VALUES (";
        	type = "";
			for( int ii=1; meta.getColumnCount()>=ii; ii++) {
				if (ii==1) {
					header  = new StringBuilder().append(header).append(meta.getColumnLabel(ii)).toString();
					value   = new StringBuilder().append(value).append("?").toString();
				} else {
					header  = new StringBuilder().append(header).append(",").append(meta.getColumnLabel(ii)).toString();
					value   = new StringBuilder().append(value).append(",?").toString();
				}
			    switch (meta.getColumnType(ii)) {
	            	// Long text and CLOB columns get the clob tag, so restore binds them as
	            	// character streams and undoes the @#@ escaping.
	            	case Types.LONGNVARCHAR: case Types.LONGVARCHAR: case Types.CLOB: case Types.NCLOB:
			        	if (ii==1) type = new StringBuilder().append(type).append("clob").toString();
			        	else       type = new StringBuilder().append(type).append("<@t@>clob").toString();
	                	break;
	            	case Types.NCHAR: case Types.CHAR:
	    	            if (ii==1) type = new StringBuilder().append(type).append("char").toString();
	    	            else       type = new StringBuilder().append(type).append("<@t@>char").toString();
	                    break;
	    	        case Types.NVARCHAR: case Types.ROWID: case Types.BIT: case Types.NULL: case Types.VARCHAR: case Types.BOOLEAN: case Types.OTHER:
	    	            if (ii==1) type = new StringBuilder().append(type).append("string").toString();
	    	            else       type = new StringBuilder().append(type).append("<@t@>string").toString();
	                    break;
	            	// Every numeric type gets the int tag, floating-point ones included. For
	            	// example, DECIMAL and DOUBLE columns are both tagged int.
	            	case Types.TINYINT: case Types.BIGINT: case Types.NUMERIC: case Types.DECIMAL: case Types.INTEGER: case Types.SMALLINT: case Types.FLOAT: case Types.REAL: case Types.DOUBLE:
			        	if (ii==1) type = new StringBuilder().append(type).append("int").toString();
			        	else       type = new StringBuilder().append(type).append("<@t@>int").toString();
			        	break;
	            	case 9: case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
			        	if (ii==1) type = new StringBuilder().append(type).append("timestamp").toString();
			        	else       type = new StringBuilder().append(type).append("<@t@>timestamp").toString();
			        	break;
	            	case  Types.BLOB:
	                // BLOB and every type not listed above get the blob tag. For BLOB columns
	                // dataRepository writes the null marker, so restore binds them as null.
	                default:
	                	if (ii==1) type = new StringBuilder().append(type).append("blob").toString();
	                	else       type = new StringBuilder().append(type).append("<@t@>blob").toString();
	            }
			}
        	// The header, the placeholder list and the type list are joined with <@r@>.
        	// dataRepository then appends end-of-schema right after the last type tag.
        	return new StringBuilder().append(header).append(value).append(")").append("<@r@>").append(type).toString();
        } catch(Exception error) {
        	cloger.error(error); throw error;
        }
    }
    /**
     * Adds a zip entry to output for each accepted file and folder under sourcepath, recursing
     * into accepted folders. Entry names are paths relative to rootdir. Folders are accepted by
     * the listed names or prefixes. Files are accepted when flag is IMG, when the name contains a
     * dot or MTX_, or when the path lies under reports/WEB_IMAGES. The caller opens output before
     * the top-level call and finishes it afterwards.
     */
    protected void backupReport(ZipArchiveOutputStream output, String rootdir, String sourcepath, String option, String flag) throws Exception {
    	cloger.debug("CMBackupDAO.backupReport start! ");
        InputStream is                  = null;//현재위치에서 파일을 읽기위해 사용(입력스트림)
        String subpath                  = null;
        File file                       = null;//파일읽기
        File[] files                    = null;//파일들
        File subfile                    = null;//파일읽기
        int len                         = 0;//길이값
        int total                       = 0;//파일 사이즈
        int readlen                     = 0;//한번에 저장할 길이
        byte[] arr                      = null;//파일 읽기 버퍼
        try {
            // With option "2" the listing is taken from sourcepath/backup, where backupRepository
            // writes its table files. option and flag are passed unchanged to every recursive
            // call.
            if (option.equals("2")) file = new File(new StringBuilder().append(sourcepath).append(File.separator).append("backup").toString());
            else file = new File(sourcepath);
            // listFiles returns null when the path is not a readable directory. The loop then
            // throws NullPointerException, which is logged and rethrown.
            files = file.listFiles();//파일들 리스트 읽기
            for (int ii=0; files.length>ii; ii++) {
                subfile = files[ii];
                if (subfile.isDirectory()) {//디렉토리라면
                    if (subfile.getName().indexOf("FLD")==0 || subfile.getName().indexOf("MYDOCUMENT")==0 || subfile.getName().equals("WEB_IMAGES") || subfile.getName().equals("backup")
                        || subfile.getName().equals("icanvasskin") || subfile.getName().equals("Localization") || subfile.getName().equals("SYSTEM_TEMPLATE")|| subfile.getName().equals("iPortal")
                        || subfile.getName().equals("MATRIX_CONFERENCE_MENU") || subfile.getName().equals("MATRIX_TEMPLATE_MENU") || subfile.getName().equals("SERVER_SCRIPT") ||
                           subfile.getName().indexOf("ADM_REPORTS")==0 || subfile.getName().indexOf("REP")==0) {
                        // The entry name drops rootdir and one separator. For example, rootdir
                        // /srv/reports with folder /srv/reports/REP01 gives REP01/. The trailing
                        // slash marks a directory entry. rootdir must be an absolute prefix of
                        // every path reached, or substring gives a wrong name or throws.
                        subpath = new StringBuilder().append(subfile.getAbsoluteFile().getPath().substring(rootdir.length()+1)).append("/").toString();
                    } else continue;
                } else {
                    // A file with no dot and no MTX_ in its name is left out, unless flag is IMG
                    // or it sits under reports/WEB_IMAGES. Table dumps are named after their MTX_
                    // tables, so they match here.
                    if ("IMG".equals(flag) || subfile.getName().indexOf(".") >= 0 || subfile.getName().indexOf("MTX_") >= 0 || subfile.getPath().indexOf(new StringBuilder().append("reports").append(File.separator).append("WEB_IMAGES").append(File.separator).toString())>=0 ) {
                        subpath = subfile.getAbsoluteFile().getPath().substring(rootdir.length()+1);
                    } else continue;
                }
                // The entry is added before the file is opened. If opening fails, the entry is
                // closed empty at the next step, so a bad file still appears in the zip, with no
                // data.
                ZipArchiveEntry entry = new ZipArchiveEntry(subpath);
                output.putArchiveEntry(entry);//zip 엔트리 추가

                if (!subfile.isDirectory()) {//디렉토리가 아닌경우
                    try {
                        is = new FileInputStream(subfile);
                    } catch(Exception e) {
                        // A file that cannot be opened is logged and skipped. The backup continues
                        // with the next file instead of failing.
                        output.closeArchiveEntry();
                        cloger.error(new StringBuilder().append("File  [").append(subfile).append("]  Read Error : ").append(e.getMessage()).toString());
                        continue;
                    }

                    total = (int)subfile.length();//파일길이 구하기
                    // The buffer is the file length capped at 512000 bytes. For a 0-byte file the
                    // buffer has length 0, read returns 0, and the entry is closed with no data.
                    readlen = (total > 512000) ? 512000 : total;//512000아니면 파일길이가 readlen
                    arr = new byte[readlen];//차일 읽기
                    while ( (len=is.read(arr)) > 0) {//len값과 arr주소에 file데이터 읽어오기
                        output.write(arr, 0, len);//압축 데이터 write
                    }
                    output.closeArchiveEntry();//사용후 해제

                    if (is != null) is.close(); is=null;//사용후 해제
                } else {
                    // A folder's entry is closed before recursing, so its child entries come after
                    // it in the zip. restoreReport relies on that order to create parent folders
                    // before it writes files into them.
                    output.closeArchiveEntry();
                    backupReport(output, rootdir, subfile.getAbsolutePath(), option, flag); //하위폴더 경우 재귀호출(하위폴더/파일들)
                }
            }
            try { if (subfile!=null) subfile=null;} catch(Exception e){}
            try { if (file!=null) file=null;} catch(Exception e){}
            for (int ii=0; files.length>ii; ii++) files[ii] = null;

        } catch(Exception error) {
        	cloger.error(error); throw error;
        } finally {
        	try { if (is != null) is.close(); is = null;} catch(Exception e) {}
            try { if (subfile!=null) subfile=null;} catch(Exception e){}
            try { if (file!=null) file=null;} catch(Exception e){}
            try { if (files!=null) files=null;} catch(Exception e){}
        }
    }
  //////////////////////////////////////////////////
    protected String setBackupHistory(String fileName, String param, String type, Connection connect) throws Exception {
    	cloger.debug("CMBackupDAO.setBackupHistory start! ");
    	PreparedStatement pstmt         = null;
        ResultSet result                = null;
    	String[] arr                    = null;
        String userID                   = null;
        String userIP                   = null;
        String desc                     = null;
        String query                    = null;
        int seq                         = 1;
        int cnt                         = 0;
        try{
            long time                   = System.currentTimeMillis();
            Timestamp times             = new Timestamp(time);
            arr                         = param.split("\\|");

            userID                      = arr[0];
            userIP                      = arr[1];
            desc                        = Util.ifnull(arr[2], "");

            // An empty table makes MAX(SEQ) null. getInt then returns 0 and the next check turns
            // it into 1. With a current maximum of 41 the new SEQ is 42.
            query                       = "SELECT MAX(SEQ)+1  FROM MTX_CM_BACKUP ";//백업이름 SEQ최대 값 구하기

            // The table hint is added before the WHERE clause, because the hint must follow the
            // table name directly.
            if (XMatrix.DBMS_NOLOCK) query = new StringBuilder().append(query).append(" WITH (NOLOCK) ").toString();
            cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
            pstmt = connect.prepareStatement(query);
            result = pstmt.executeQuery();

            if (result.next())  seq = result.getInt(1);
            if (seq == 0)       seq = 1;//처음 백업일경우 SEQ는 1이다.

            result.close();
            pstmt.close();

            query = "SELECT SEQ  FROM MTX_CM_BACKUP ";
            if (XMatrix.DBMS_NOLOCK) query = new StringBuilder().append(query).append(" WITH (NOLOCK) ").toString();

            // Only rows not soft-deleted count. A name whose earlier backup was deleted gets a new
            // row instead of reviving the old one.
            query = new StringBuilder().append(query).append(" WHERE DEL_FLAG = 'N' AND FILE_NAME = ?  ").toString();//같은 파일명의 백업 찾기

	        pstmt = connect.prepareStatement(query);
	        pstmt.setString(1, fileName);
	        result = pstmt.executeQuery();

            cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
            cloger.core(new StringBuilder().append("PARAM = ").append(fileName).toString());
	        // cnt holds the SEQ of the matching row, not a count. If several live rows share the
	        // name, the first row returned is the one updated.
	        if (result.next()) cnt = result.getInt(1);

	        result.close();
	        pstmt.close();

	        // The UPDATE refreshes description, date, owner and IP, but leaves FILE_NAME, DEL_FLAG
	        // and MODULE_TYPE as they were. Reusing a name therefore never changes which list the
	        // backup appears in.
	        if (cnt>0) {//같은 파일명의 백업이 있으면 백업 이력 수정
	            query = " UPDATE MTX_CM_BACKUP  SET         BACKUP_DESC = ?       , CREATE_DATE = ?       , OWNER_CODE = ?       , USER_IP = ?  WHERE SEQ = ? ";
	            pstmt = connect.prepareStatement(query);
	            pstmt.setString(1, desc);
	            pstmt.setTimestamp(2, times);
	            pstmt.setString(3, userID);
	            pstmt.setString(4, userIP);
	            pstmt.setInt(5, cnt);
	        } else {//처음 추가되는 백업이면 백업 이력 추가
	            // A new row starts live with DEL_FLAG N. MODULE_TYPE comes from the caller and
	            // decides which list and count queries include the row.
	            query = " INSERT INTO MTX_CM_BACKUP (SEQ, BACKUP_DESC, CREATE_DATE, OWNER_CODE, FILE_NAME, USER_IP, DEL_FLAG, MODULE_TYPE ) VALUES (?,?,?,?,?,?,?,?)";
				pstmt = connect.prepareStatement(query);
	            pstmt.setInt(1, seq);
	            pstmt.setString(2, desc);
	            pstmt.setTimestamp(3, times);
	            pstmt.setString(4, userID);
	            pstmt.setString(5, fileName);
	            pstmt.setString(6, userIP);
	            pstmt.setString(7, "N");
	            pstmt.setString(8, type);
	        }

	        if (XMatrix.DEBUG>2) {
	            cloger.debug(new StringBuilder().append("seq = ").append(seq).toString());
	            cloger.debug(new StringBuilder().append("date = ").append(times).toString());
	            cloger.debug(new StringBuilder().append("reason = ").append(desc).toString());
	            cloger.debug(new StringBuilder().append("userID = ").append(userID).toString());
	            cloger.debug(new StringBuilder().append("userIP = ").append(userIP).toString());
                cloger.debug(new StringBuilder().append(" fileName = ").append(fileName).toString());
                cloger.debug(new StringBuilder().append("MODULE_TYPE = ").append(type).toString());
	        }

	        cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
	        // Runs whichever statement the branch above prepared. The same Timestamp is used
	        // whether the row is inserted or updated.
	        pstmt.executeUpdate();
	        pstmt.close();
        } catch (Exception error) {
        	ErrorMessage = error.getMessage();
            ErrorCode = -1;
            cloger.error(new StringBuilder().append("CMBackupDAO setBackupHistory Error : ").append(ErrorMessage).toString());
            throw error;
        } finally {
        	try { if (result!= null) result.close(); result = null;} catch(Exception e) {}//메모리 릴리즈
        	try { if (pstmt!=null) pstmt.close(); pstmt = null;} catch(Exception e) {}
        }
        return "complete";
    }
    //////////////////////////////////////////////////
    protected Vector<String> getBackupList(String param, String pageParam, Connection connect) throws Exception {
    	// Lists live backups of types B, U, I, R and BU, newest first. Each element is
    	// n|SEQ|CREATE_DATE|USER_NAME|FILE_NAME|BACKUP_DESC|MODULE_NAME, where n is the row's
    	// 1-based position in the full ordered result. USER_IP is selected but not returned.
    	// pageParam is page|size; with fewer than two parts every row is returned.
    	cloger.debug("CMBackupDAO.getBackupList start! ");
    	PreparedStatement                       pstmt = null;
        ResultSet result                        = null;
        Vector<String> vector                   = null;
        String query                            = null;
        String                                  desc = null;        //백업이름 설명
        String                                  seq = null;			//백업 넘버
        String                                  backup_name = null;	//백업이름(날짜)
        String                                  owner = null;		//백업 주체(user)
        String                                  create_date = null;	//백업이 만들어진 날짜
        String                                  type = null;        //백업 타입
        String                                  temp = null;
        String[]                                args = null;
        int                                     begin = 0;
        int                                     size = 0;
        int                                     start = 0;
        int                                     end = 0;
        boolean                                 paging = false;

        try {
            args = pageParam.split("\\|");
            cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
            if (args.length>1) cloger.core(new StringBuilder().append("args = ").append(args[0]).append(",").append(args[1]).toString());

            if (args.length>1) {
                paging = true;
                begin  = Integer.parseInt(args[0]);
                size   = Integer.parseInt(args[1]);
                // Turns a 1-based page into row bounds. For example, page 3 with size 10 gives
                // start 21 and end 30.
                start  = ((begin-1)*size)+1;
                end    = (begin*size);
            }
            vector = new Vector<String>();
            // LEFT OUTER JOINs keep backups whose owner or module code has no matching row. Those
            // columns come back null and pass through Util.ifnull.
            query = "SELECT A.SEQ      , A.CREATE_DATE      , B.USER_NAME      , A.USER_IP      , A.FILE_NAME      , A.BACKUP_DESC      , C.MODULE_NAME "
                  + "  FROM MTX_CM_BACKUP A        LEFT OUTER JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE        LEFT OUTER JOIN MTX_CM_MODULE C ON A.MODULE_TYPE = C.MODULE_TYPE "
                  + " WHERE DEL_FLAG = 'N'    AND A.MODULE_TYPE IN ('B','U','I','R','BU') "//Backup,Restore,Upload,Upload+Resotre 경우에만 보여주기
                  + " ORDER BY A.CREATE_DATE DESC ";

            cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
            cloger.core(new StringBuilder().append("Paging = ").append(start).append(",").append(end).toString());

            pstmt = connect.prepareStatement(query);
            result = pstmt.executeQuery();

            int cnt = 0;
            // Paging is done here by counting rows. Rows before start are fetched and thrown away,
            // and the loop stops on reading row end+1.
            while (result.next()) {
                cnt++;
            	if (paging) {
                    if (start > cnt) { continue; }
                    if (cnt > end)   { break;    }
                }
                seq               = Util.ifnull(result.getString("SEQ"));	//백업 넘버
                create_date       = Util.ifnull(result.getString("CREATE_DATE"));
                owner             = Util.ifnull(result.getString("USER_NAME"));  //백업 유저 정보
                backup_name       = Util.ifnull(result.getString("FILE_NAME"));
                desc              = Util.ifnull(result.getString("BACKUP_DESC")); //백업 이름
                type              = Util.ifnull(result.getString("MODULE_NAME")); //백업 이름 type
                
                temp              = new StringBuilder().append(cnt).append("|").append(seq).append("|").append(create_date).append("|").append(owner).append("|").append(backup_name).append("|").append(desc).append("|").append(type).toString();
                vector.add(temp);
            }
            cloger.debug(new StringBuilder().append("Result Count = ").append(cnt).toString());
            result.close();
            pstmt.close();
        } catch (Exception error) {
            vector.clear();
            ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder().append("CMBackupDAO.getBackupList Error : ").append(ErrorMessage).toString());
            throw error;
        } finally {
            try { if (result != null) result.close(); result = null;} catch(Exception e) {}//ResultSet 메모리 릴리즈
            try { if (pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}//PreparedStatement 메모리 릴리즈
        }
        return vector;//백업 이름 테이블 데이터 읽어오기
    }
  //////////////////////////////////////////////////
    protected int getBackupCnt(String value, Connection connect) throws Exception {
    	// Counts live backups with the same type filter as getBackupList, giving the total that
    	// the list's paging is measured against. value is only logged.
    	cloger.debug("CMBackupDAO.getBackupCnt start! ");
    	PreparedStatement           pstmt = null;  //PreparedStatement
        ResultSet result            = null;       //ResultSet
        String query                = null;
        int cm_cnt                  = 0;

        try {
        	query =  "SELECT COUNT(1) AS CM_CNT   FROM   MTX_CM_BACKUP ";
            if (XMatrix.DBMS_NOLOCK) query = new StringBuilder().append(query).append(" WITH (NOLOCK) ").toString();
            query = new StringBuilder().append(query).append(" WHERE DEL_FLAG = 'N'    AND MODULE_TYPE IN ('B','U','I','R','BU') ").toString();
            cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
            cloger.core(new StringBuilder().append("PARAM = ").append(value).toString());
            pstmt = connect.prepareStatement(query);
            result = pstmt.executeQuery();
            if (result.next()) cm_cnt = result.getInt("CM_CNT");
            result.close();
            pstmt.close();
       } catch (Exception error) {
    	   ErrorMessage = error.getMessage();
    	   cloger.error(new StringBuilder().append("CMBackupDAO.getBackupCnt Error : ").append(ErrorMessage).toString());
    	   throw error;
       } finally {
    	   try { if (result != null) result.close(); result = null;} catch(Exception e) {}//ResultSet 메모리 릴리즈
    	   try { if (pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}//PreparedStatement 메모리 릴리즈
       }
       return cm_cnt;
    }
///////////////////////////////////////////
    protected String deleteBackupFile(String param, String usrinfo, Connection connect) throws Exception {
    	// Soft-deletes each backup whose SEQ appears in param, a |-separated list in which empty
    	// parts are skipped. For each SEQ it removes the zip file, removes the remote copy over
    	// SFTP when WEB_DOUBLEARCH is 4, and sets DEL_FLAG to Y with the modify stamp. usrinfo
    	// must be userID|IP. Each update commits in the connection's own mode, so a failure
    	// partway leaves earlier deletions done.
    	cloger.debug("CMBackupDAO.deleteBackupFile start! ");
        PreparedStatement               pstmt = null; //PreparedStatement
        ResultSet result                = null;       //ResultSet
        String[] args                   = null;
        String query                    = null;
        String fileName                 = null;//파일이름
        String path                     = null;//파일 백업 경로
        String filePath                 = null;
        String[] usrs                   = null;
        
        try {
            long time                   = System.currentTimeMillis();
            // One timestamp is taken before the loop, so every backup deleted in this call gets
            // the same MODIFY_DATE.
            Timestamp times             = new Timestamp(time);

            args                        = param.split("\\|"); //삭제할 백업 SEQ 목록
            usrs                        = usrinfo.split("\\|"); //해당 유저/유저아이피 정보값
            for (int ii=0; args.length>ii; ii++) {
                if (!Util.isEmpty(args[ii])) {
                    path                = new StringBuilder().append(XMatrix.PATH_REPORTPATH).append(File.separator).append("cm").append(File.separator).append("backup").toString();
                    query = "SELECT FILE_NAME  FROM MTX_CM_BACKUP ";
                    if (XMatrix.DBMS_NOLOCK) query = new StringBuilder().append(query).append(" WITH (NOLOCK) ").toString();
                    query               = new StringBuilder().append(query).append(" WHERE  SEQ = ? ").toString();//백업파일명 데이터 가져오기

                    cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
                    cloger.core(new StringBuilder().append("PARAM = ").append(args[ii]).toString());

                    pstmt = connect.prepareStatement(query);
                    // The SEQ text goes through Util.getFilter with default 0 before binding, both
                    // here and in the UPDATE below.
                    pstmt.setInt(1, Util.getFilter(args[ii], 0));
	                result = pstmt.executeQuery();
	                if (result.next()) { //백업파일명 데이터 읽어오기
	                    fileName = result.getString(1);
	                }
	                result.close();
	                pstmt.close();

	                filePath = new StringBuilder().append(path).append(File.separator).append(fileName).toString(); //백업파일 경로

	                // The file is removed before the row is flagged. If the UPDATE then fails, the
	                // file is gone while the row still shows as live.
	                deleteFile(filePath);   //백업파일 디렉토리에서 삭제하기|FTP 라면 SFTP을 통해서 삭제하기

	                if (XMatrix.WEB_DOUBLEARCH == 4) {
	                    m_Ftp.doSFtpRM(new StringBuilder().append("cm").append(File.separator).append("backup").toString(), fileName);
	                }

	                // The row is kept with DEL_FLAG Y rather than removed. Every list, count and
	                // name check here filters on DEL_FLAG N, so the backup disappears from them
	                // while its history stays.
	                query = "UPDATE  MTX_CM_BACKUP SET DEL_FLAG = 'Y', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ?  WHERE  SEQ = ? ";
	                cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
	                cloger.core(new StringBuilder().append("PARAM = ").append(times).append(",").append(usrs[0]).append(",").append(usrs[1]).append(",").append(args[ii]).toString());

	                pstmt = connect.prepareStatement(query);
	                pstmt.setTimestamp(1, times); //수정날짜 time
	                pstmt.setString(2, usrs[0]);    //수정한자 id
	                pstmt.setString(3, usrs[1]);    //아이피
	                pstmt.setInt(4, Util.getFilter(args[ii], 0)); //SEQ

	                pstmt.executeUpdate();

	                if (pstmt != null) pstmt.close();
                }
            }
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            ErrorCode = -1;
            cloger.error(new StringBuilder().append("CMBackupDAO.deleteBackupFile Error : ").append(ErrorMessage).toString());
            throw error;
        } finally {
            try { if (result != null) result.close(); result = null;} catch(Exception e) {}//ResultSet 메모리 릴리즈
            try { if (pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}//PreparedStatement 메모리 릴리즈
        }
        return "complete";//삭제상태
    }
    //////////////////////////////////////////////////
    protected void backupRepositoryTables(Connection connection, String[] table) throws Exception {
    	// Dumps the caller's chosen tables into PATH_REPORTPATH/backup in the same format as
    	// backupRepository. Empty names are skipped and every name is upper-cased. Unlike
    	// backupRepository, there is no isValidTable check, so a missing table makes the SELECT
    	// fail and the method rethrows.
    	cloger.debug("CMBackupDAO.backupRepositoryTables start! ");
        ResultSetMetaData meta          = null;
        Statement stmt                  = null;
        ResultSet result                = null;
        String rootdir                  = null;
        String filePath                 = null;
        String header                   = null;
        File file                       = null;
        String sql                      = null;
        String tname                    = null;
        try {
        	rootdir = new StringBuilder() .append(XMatrix.PATH_REPORTPATH).append(File.separator).append("backup").toString();
        	cloger.createDirs(rootdir);//폴더 생성하기

        	for (int ii=0; table.length>ii; ii++) {
        	    cloger.debug(new StringBuilder().append("Table name : ").append(table[ii]).toString());
        	    if (!Util.isEmpty(table[ii])) {
        	        tname = table[ii].toUpperCase();
        	        // Only letters, digits, underscore, $, # and dot may appear. MTX_USER and
        	        // SCHEMA.MTX_USER pass, while a name with a space, quote or semicolon is
        	        // logged and skipped before it can reach the SQL text.
        	        if (!tname.matches("[\\w$#.]+")) {//테이블명 형식이 아니면 건너뜀
        	            cloger.debug(new StringBuilder().append("Invalid table name : ").append(tname).toString());
        	            continue;
        	        }
        	        sql = new StringBuilder().append("SELECT * FROM ").append(tname).toString();
        	        if (XMatrix.DBMS_NOLOCK) {
        	            sql = new StringBuilder().append(sql).append(" WITH (NOLOCK) ").toString();
        	        }
                    stmt = connection.createStatement();
                    cloger.core(new StringBuilder().append("SQL: ").append(sql).toString());

                    result = stmt.executeQuery(sql);
                    meta = result.getMetaData();
                    header = headerRepository(meta, tname);

                    // The file is named with the upper-cased name, which may include a schema
                    // prefix. restoreRepository later uses that file name as the table name.
                    filePath = new StringBuilder().append(rootdir).append(File.separator).append(tname).toString();
                    file = new File(filePath);
                    int cnt = dataRepository(header, file, meta, result);

                    cloger.debug(new StringBuilder().append(tname).append("  Result Count : ").append(cnt).toString());

                    // Releases this table's statement before the next one is opened, so only one
                    // open Statement exists at a time.
                    if (meta!=null) meta=null;
                    if (result != null) result.close();
                    if (stmt != null) stmt.close();
        	    }
        	}
        } catch(Exception error) {
        	cloger.error(error); throw error;
        } finally {
        	try { if (meta!=null) meta=null;} catch(Exception e){}
            try { if (result != null) result.close(); result = null;} catch(Exception e) {}//ResultSet 메모리 릴리즈
            try { if (stmt!=null) stmt.close(); stmt = null;} catch(Exception e) {}//Statement 메모리 릴리즈
        }
    }
  //////////////////////////////////////////////////////
    protected Vector<String> getBackupImgList(String param, String pageParam, Connection connect) throws Exception {
    	// Same paging and row format as getBackupList, but only for the image backup types BM, RM,
    	// UM and IM. A null USER_NAME is shown as Ext. system instead of the default from
    	// Util.ifnull.
    	cloger.debug("CMBackupDAO.getBackupImgList start! ");
    	PreparedStatement                       pstmt = null;//PreparedStatement
        ResultSet result                        = null;//ResultSet
        Vector<String> vector                   = null;
        String query                            = null;//데이터베이스 쿼리문 전체 조각
        String                                  desc = null;        //백업이름 설명
        String                                  seq = null;			//백업 넘버
        String                                  backup_name = null;	//백업이름(날짜)
        String                                  owner = null;		//백업 주체(user)
        String                                  create_date = null;	//백업이 만들어진 날짜
        String                                  type = null;        //백업 타입
        String                                  temp = null;
        String[]                                args = null;
        int                                     begin = 0;
        int                                     size = 0;
        int                                     start = 0;
        int                                     end = 0;
        boolean                                 paging = false;
        try {
            args                                = pageParam.split("\\|"); //|기호로 분석
            if (args.length>1) {
                paging                          = true;
                begin                           = Integer.parseInt(args[0]);
                size                            = Integer.parseInt(args[1]);
                // Same page arithmetic as getBackupList: page 2 with size 5 gives rows 6 to 10.
                start                           = ((begin-1)*size)+1;
                end                             = (begin*size);
            }
            
            vector = new Vector<String>();//비어있는 백터값 생성
            query                       = "SELECT A.SEQ      , A.CREATE_DATE      , B.USER_NAME      , A.USER_IP      , A.FILE_NAME      , A.BACKUP_DESC      , C.MODULE_NAME "
                                        + "  FROM  MTX_CM_BACKUP A         LEFT OUTER JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE         LEFT OUTER JOIN MTX_CM_MODULE C ON A.MODULE_TYPE = C.MODULE_TYPE "
                                        + " WHERE A.DEL_FLAG = 'N'     AND A.MODULE_TYPE IN ('BM','RM','UM','IM') "//Image Backup,Restore,Upload,Upload+Resotre 경우에만 보여주기
                                        + "  ORDER BY A.CREATE_DATE DESC ";

            cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
            cloger.core(new StringBuilder().append("Paging = ").append(start).append(",").append(end).toString());

            pstmt = connect.prepareStatement(query);
            result = pstmt.executeQuery();
            
            int cnt = 0;
            while (result.next()) {
                cnt++;
                if (paging) {
                    if (start > cnt) { continue; }
                    if (cnt > end)   { break;    }
                }

                seq               = Util.ifnull(result.getString("SEQ"));	//백업 넘버
                create_date       = Util.ifnull(result.getString("CREATE_DATE"));
                owner             = Util.ifnull(result.getString("USER_NAME"), "Ext. system");  //백업 유저 정보
                backup_name       = Util.ifnull(result.getString("FILE_NAME"));
                desc              = Util.ifnull(result.getString("BACKUP_DESC")); //백업 이름
                type              = Util.ifnull(result.getString("MODULE_NAME")); //백업 이름 type
               
                temp = new StringBuilder().append(cnt).append("|").append(seq).append("|").append(create_date).append("|").append(owner).append("|").append(backup_name).append("|").append(desc).append("|").append(type).toString();
                vector.add(temp);
            }
            cloger.debug(new StringBuilder().append("Result Count = ").append(cnt).toString());
            result.close();
            pstmt.close();
        } catch (Exception error) {
            vector.clear();
            ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder().append("CMBackupDAO.getBackupImgList Error : ").append(ErrorMessage).toString());
            throw error;
        } finally {
            try { if (result != null) result.close(); result = null;} catch(Exception e) {}//ResultSet 메모리 릴리즈
            try { if (pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}//PreparedStatement 메모리 릴리즈
        }
        return vector;//백업 이름 테이블 데이터 읽어오기
    }
  //////////////////////////////////////////////////
    protected int getBackupImgCnt(String value, Connection connect) throws Exception {
    	// Counts live image backups using the same type filter as getBackupImgList, for its paging
    	// total. value is only logged.
    	cloger.debug("CMBackupDAO.getBackupCnt start! ");
    	PreparedStatement pstmt = null; // PreparedStatement
        ResultSet result        = null; // ResultSet
        String query            = null;
        int cm_cnt              = 0;

        try {
        	query =  "SELECT COUNT(1) AS CM_CNT   FROM   MTX_CM_BACKUP ";
            if (XMatrix.DBMS_NOLOCK) query = new StringBuilder().append(query).append(" WITH (NOLOCK) ").toString();

            query = new StringBuilder().append(query).append(" WHERE DEL_FLAG = 'N'    AND MODULE_TYPE IN ('BM','RM','UM','IM') ").toString();

            cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
            cloger.core(new StringBuilder().append("PARAM = ").append(value).toString());

            pstmt = connect.prepareStatement(query);
            result = pstmt.executeQuery();

            if (result.next()) cm_cnt = result.getInt("CM_CNT");

            result.close();
            pstmt.close();
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder().append("CMBackupDAO.ggetBackupImgCnt Error : ").append(ErrorMessage).toString());
            throw error;
        } finally {
            try { if (result != null) result.close(); result = null;} catch(Exception e) {}//ResultSet 메모리 릴리즈
            try { if (pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}//PreparedStatement 메모리 릴리즈
        }
       return cm_cnt;
    }
  //////////////////////////////////////////////////
    protected String chkUploadFile(String fileName, Connection connect) throws Exception {
        // Returns chkDUP when a live history row already uses fileName and chkOK otherwise.
        // Soft-deleted rows do not count, so a name that was deleted earlier can be used again.
        cloger.debug("CMBackupDAO.chkUploadFile start! ");
        String value                    = null;

        PreparedStatement pstmt         = null; // PreparedStatement
        ResultSet result                = null; // ResultSet

        String query                    = null;
        int seq                         = 0;
        try {
            query       = "SELECT COUNT(1)  FROM MTX_CM_BACKUP ";
            if (XMatrix.DBMS_NOLOCK) query = new StringBuilder().append(query).append(" WITH (NOLOCK) ").toString();

            query       = new StringBuilder().append(query).append(" WHERE DEL_FLAG = 'N' AND FILE_NAME = ? ").toString();

            pstmt       = connect.prepareStatement(query);
            pstmt.setString(1, fileName);
            cloger.core(new StringBuilder().append("SQL = ").append(query).toString());

            result = pstmt.executeQuery();

            if (result.next()) seq = result.getInt(1);

            if (seq>0) value = "chkDUP";
            else       value = "chkOK";

            result.close();
            pstmt.close();
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder().append("CMBackupDAO.chkUploadFile Error : ").append(ErrorMessage).toString());
            throw error;
        } finally {
            try { if (result != null) result.close(); result = null;} catch(Exception e) {}//ResultSet 메모리 릴리즈
            try { if (pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}//PreparedStatement 메모리 릴리즈
        }
        return value;
    }
  //////////////////////////////////////////////////
    protected String setUploadList(String fileName, String params, Connection connect) throws Exception {
        // Records an uploaded backup through setBackupHistory with type BU. If a live row already
        // has the same file name, that row is updated instead and keeps its earlier type.
        cloger.debug("CMBackupDAO.setUploadList start! ");
        String type = "BU";
        try{
            return setBackupHistory(fileName, params, type, connect);
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder().append("CMBackupDAO.setUploadLisst Error : ").append(ErrorMessage).toString());
            throw error;
        }
    }
  //////////////////////////////////////////////////
    protected String restore(String param, String auth, String usrinfo, Connection connect) throws Exception {
        // Restores each backup whose SEQ is listed in param, separated by |. For each one it
        // extracts the zip, reloads the tables and marks the history row. auth is the
        // authFlag|dbFlag pair passed to restoreRepository, and usrinfo is userID|IP. Database
        // work for all SEQs commits together at the end.
        cloger.debug("CMBackupDAO.restore start! ");
        PreparedStatement pstmt         = null;
        ResultSet result                = null;
        String[] args                   = null;
        String query                    = null;
        String fileName                 = null;
        String rootPath                 = null;
        String filePath                 = null;
        String[] usrs                   = null;
        
        try {
            // Auto-commit is turned off, so the table DELETEs and INSERTs and the history updates
            // of every listed backup commit as one unit or roll back together.
            if (connect.getAutoCommit()) connect.setAutoCommit(false);
            
            long time                   = System.currentTimeMillis();
            Timestamp times             = new Timestamp(time);

            args                        = param.split("\\|");
            usrs                        = usrinfo.split("\\|");
            // Zips are read from PATH_REPORTPATH/cm/backup/<FILE_NAME>. The folder is created
            // first, so a missing folder shows up as a missing file, not a missing directory.
            rootPath                    = new StringBuilder().append(XMatrix.PATH_REPORTPATH).append(File.separator).append("cm").append(File.separator).append("backup").toString();
            cloger.createDirs(rootPath);//폴더 생성하기

            cloger.debug(new StringBuilder().append("PATH BackupPath = ").append(rootPath).toString());
            
            for (int ii=0; args.length>ii; ii++) {
                if (!Util.isEmpty(args[ii])) {
                    query               = "SELECT FILE_NAME  FROM MTX_CM_BACKUP ";
                    if (XMatrix.DBMS_NOLOCK) query = new StringBuilder().append(query).append(" WITH (NOLOCK) ").toString();
                    query               = new StringBuilder().append(query).append(" WHERE  SEQ = ? ").toString();
                    cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
                    cloger.core(new StringBuilder().append("PARAM = ").append(args[ii]).toString());

                    pstmt = connect.prepareStatement(query);
                    pstmt.setInt(1, Util.getFilter(args[ii], 0));
                    result = pstmt.executeQuery();
                    // If no row matches the SEQ, fileName keeps its previous value.
                    if (result.next()) fileName = result.getString(1);

                    result.close();
                    pstmt.close();

                    filePath = new StringBuilder().append(rootPath).append(File.separator).append(fileName).toString();
                    // Extraction must come first. backupReport stored the table dumps as
                    // backup/<TABLE> entries, so unpacking under PATH_REPORTPATH puts them in the
                    // folder restoreRepository then reads and empties.
                    restoreReport("utf-8", filePath);//repository 이미지 및 리포트 파일들 복구 실행하기
                    restoreRepository(auth, connect);//repository복구 메소드 실행하기
                    //백업이력 테이블(MTX_CM_BACKUP)의 복구 기록과 날짜를 수정한다.
                    query = "UPDATE  MTX_CM_BACKUP SET MODULE_TYPE = 'I', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ?  WHERE  SEQ = ? ";
                    cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
                    cloger.core(new StringBuilder().append("PARAM = ").append(args[ii]).toString());

                    pstmt       = connect.prepareStatement(query);
                    pstmt.setTimestamp(1, times);
                    pstmt.setString(2, usrs[0]);
                    pstmt.setString(3, usrs[1]);
                    pstmt.setInt(4, Util.getFilter(args[ii], 0));
                    pstmt.executeUpdate();
                    pstmt.close();
                }
            }
            // A single commit after the loop. If any SEQ fails, every earlier SEQ's database
            // changes are rolled back too.
            connect.commit();
        } catch (Exception error) {
            try{
                // Rollback undoes only database work. Files already unpacked by restoreReport stay
                // where they were written.
                if (connect!=null && !connect.getAutoCommit()) connect.rollback();
            }catch(Exception e){}
            
            ErrorMessage = error.getMessage();
            ErrorCode = -1;
            cloger.error(new StringBuilder().append("CMBackupDAO.restore Error : ").append(ErrorMessage).toString());
            throw error;
        } finally {
            try { if (result != null) result.close(); result = null;} catch(Exception e) {}//ResultSet 메모리 릴리즈
            try { if (pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}//PreparedStatement 메모리 릴리즈
            try{
                // Auto-commit is switched back on here, after both success and failure, once the
                // method has finished with the connection.
                if (connect != null && !connect.getAutoCommit()) connect.setAutoCommit(true);
            }catch(Exception e){}
        }
        return "complete";
    }
  //////////////////////////////////////////////////
    protected void restoreReport(String charset, String sourcepath) throws Exception {
    	// Unpacks the zip at sourcepath under XMatrix.PATH_REPORTPATH, overwriting files that
    	// already exist. Directory entries are created and their names gathered into folders,
    	// joined with |. When WEB_DOUBLEARCH is 4, each file is sent over SFTP together with the
    	// folders gathered so far, and each new directory triggers doSFtpFolder for the whole
    	// list. An SFTP failure is logged with message ERR02028 and unpacking continues.
    	cloger.debug("CMBackupDAO.restoreReport start! ");
        ZipArchiveInputStream input     = null;
        ZipArchiveEntry entry           = null;
        FileOutputStream fos            = null;
    	InputStream is                  = null;
        String name                     = null;
        File file                       = null;
        File files                      = null;
        int len                         = 0;
        byte[] array                    = null;
        String folders                  = null;
        try {
        	file = new File(sourcepath);//파일선택
        	is = new FileInputStream(file);//input
        	// Entry names are decoded with the given charset. The false argument tells
        	// commons-compress to ignore Unicode extra fields, so only that charset decides the
        	// names.
        	input = new ZipArchiveInputStream(is, charset, false);//지정한 문자셋으로 읽기

        	while ((entry = input.getNextZipEntry()) != null) {
                name                    = entry.getName();
                files                   = new File(XMatrix.PATH_REPORTPATH, name);
                // An entry whose canonical path falls outside the report root, for example one
                // named ../x, is logged and skipped, so no file is written outside
                // PATH_REPORTPATH.
                if (!isUnderDir(new File(XMatrix.PATH_REPORTPATH, ""), files)) {
                    cloger.error(new StringBuilder().append("Invalid entry name : ").append(name).toString());
                    continue;
                }
                if (!entry.isDirectory()) {
                    // createNewFile needs the parent folder to exist, otherwise it throws
                    // IOException and the whole extraction stops. Zips written by backupReport
                    // list each folder before its contents, which guarantees this.
                    files.createNewFile();//파일만들기
                    fos = new FileOutputStream(files);//파일 output
                    array               = new byte[512000];//data 변수 선언
                    // read returns -1 at the end of the current entry, which ends the loop. A
                    // return of 0 only writes nothing and reads again.
                    while( (len=input.read(array)) >= 0) {//zip 엔트리 데이터 읽기
                    	fos.write(array, 0, len);//data write
                    }
                    if (XMatrix.WEB_DOUBLEARCH == 4) {//FTP 사용시 reports 폴더에 파일 복구 작업 수행
                        // folders holds only the directories seen before this file. That is enough
                        // when entries come in the order backupReport writes them.
                        if(!m_Ftp.doSFtp(files.getAbsolutePath(), folders, name)) cloger.error(m_Message.getMessage("ERR02028"));
                    }
                } else {
                	files.mkdirs();   //폴더 만들기(해당 폴더 S.Path + name 값)
                	if (folders!=null && !"".equals(folders)) {//복구한 폴더명 목록 만들기
                		folders = new StringBuilder().append(folders).append("|").append(name).toString();
                	} else{
                		folders = new StringBuilder().append(name).toString();
                	}
                	if (XMatrix.WEB_DOUBLEARCH == 4) {//FTP 사용시 하위 디렉토리 명들 생성 작업
                	    if(!m_Ftp.doSFtpFolder(XMatrix.PATH_REPORTPATH, folders)) cloger.error(m_Message.getMessage("ERR02028"));
                    }
                }
                // Each file's output stream is closed per entry, so a large zip does not keep one
                // open handle per extracted file.
                try { if (fos != null) fos.close(); fos = null;} catch(Exception e) {}
                try { if (array!=null) array = null;} catch(Exception e) {}
                try { if (files!=null) files = null;} catch(Exception e) {}
            }
        } catch(Exception error) {
        	cloger.error(error); throw error;
        } finally {
        	try { if (input != null) input.close(); input = null;} catch(Exception e) {}
        	try { if (is != null) is.close(); is = null;} catch(Exception e) {}
        	try { if (file!=null) file = null;} catch(Exception e) {}
        }
    }
  //////////////////////////////////////////////////
    protected void restoreRepository(String param, Connection connection) throws Exception {
    	// Reloads every file in PATH_REPORTPATH/backup as a dump of the table named by the file.
    	// param is authFlag|dbFlag. A flag of 0 keeps MTX_AUTHORITY or the DB connection tables as
    	// they are, and settings tables are never reloaded. The finally block then empties the
    	// folder whether or not the reload succeeded.
    	cloger.debug("CMBackupDAO.restoreRepository start! ");
  	    ByteArrayOutputStream baos  = null;
  	    FileInputStream fis         = null;
  	    File[] files                = null;
  	    byte[] bytes                = null;
  	    int readlen                 = 0;
  	    int total                   = 0;
  	    String tname                = null;
  	    String[] tmp                = null;
  	    String auth                 = null;
  	    String dbc                  = null;
  	    String path                 = null;
  	    
  	    try {
  	        // param must contain a | with text on both sides. Otherwise tmp[1] throws before any
  	        // table is touched.
  	        tmp     = param.split("\\|");
  	        auth    = tmp[0];
  	        dbc     = tmp[1];
            path    = new StringBuilder().append(XMatrix.PATH_REPORTPATH).append(File.separator).append("backup").toString();
            cloger.createDirs(path);//폴더 생성하기

            baos = new ByteArrayOutputStream();
            files = new File(path).listFiles();
            // listFiles gives no order guarantee, so tables are reloaded in whatever order the
            // file system lists them.
            for (int ii=0; files.length>ii; ii++) {
                tname = files[ii].getName();//테이블명
                //설정 테이블은 복구하지 않고, 권한/DB 접속 테이블은 옵션이 "0"이면 복구하지 않음
                if (!tname.equals("MTX_OPTION") && !tname.equals("MTX_FTP") && !tname.equals("MTX_DOUBLEARCH")
                    && !(auth.equals("0") && tname.equals("MTX_AUTHORITY")) && !(dbc.equals("0") && (tname.equals("MTX_DBMS") || tname.equals("MTX_SERVER")))) {
                    fis = new FileInputStream(files[ii]);
                    total = (int)files[ii].length();
                    bytes = new byte[total];
                    // One read may return fewer bytes than the file holds. In that case a second
                    // read fills the buffer again from index 0 and only the count it reports is
                    // written.
                    readlen = fis.read(bytes);//tname(테이블명)에 대한 실제 내부 데이터 read

                    baos.write(bytes, 0, readlen);//write(바이트, 시작, 길이)

                    if (total != readlen) {
                        readlen = fis.read(bytes);//나머지 읽기
                        baos.write(bytes, 0, readlen);//write
                    }
                    // baos carries only this table's text, because it is reset after every table.
                    // The next file then starts from an empty buffer.
                    restoreRepositoryUpdate(connection, baos, tname);//테이블 데이터 갱신

                    try { if (fis != null) fis.close(); fis = null;} catch(Exception e) {}
                    try { if (bytes!=null) bytes = null;} catch(Exception e) {}
                    if (baos.size() > 0) baos.reset();
                }
            }
  	    } catch(Exception error) {
  	        cloger.error(error); throw error;
  	    } finally {
  	      // The table files are deleted even when reloading fails. The exception from the reload
  	      // still propagates, and any error from the deletion is swallowed.
  	      try { deletePath(path);} catch(Exception e) {}//테이블 파일이 저장된 경로 삭제작업 수행
  	      try { if (fis != null) fis.close(); fis = null;} catch(Exception e) {}
  	      try { if (baos != null) baos.close(); baos = null;} catch(Exception e) {}
  	      try { if (files!=null) files = null;} catch(Exception e) {}
  	      try { if (bytes!=null) bytes = null;} catch(Exception e) {}
  	    }
    }
  //////////////////////////////////////////////////
    public int restoreRepositoryUpdate(Connection connection, ByteArrayOutputStream baos, String tname) throws Exception {
    	// Replaces the contents of table tname with the dump text held in baos and returns the
    	// number of rows inserted. It returns 1 when the dump has no data part. All rows are
    	// removed with DELETE before inserting, in the caller's transaction. Each row is bound by
    	// its column's type tag and batched, and LOB rows are sent at once.
    	cloger.debug("CMBackupDAO.restoreRepositoryUpdate start! ");
        PreparedStatement       pstmt   = null;
        StringReader       sr      = null;
        ByteArrayInputStream    bais    = null;
        String[] heads          = null;
        String[] param          = null;
        String[] type           = null;
        String[] rows           = null;//dataSet
        String[] cols           = null;//배열
        int updatecount         = 0;
        String trunc            = null;

        try {
        	cloger.debug(new StringBuilder().append("restoreRepositoryUpdate: Starting ... table name : ").append(tname).toString());
        	// The dump is decoded with the default charset and trimmed. If the table had no rows
        	// the text ends with end-of-schema, split drops the trailing empty part, and only one
        	// part is left. The existing rows are then kept and 1 is returned.
        	param = baos.toString().trim().split("end-of-schema");
            cloger.debug(new StringBuilder().append("restoreRepositoryUpdate: SQL = ").append(param[0]).toString());
        	// heads[0] is the INSERT text and heads[1] the list of type tags, matching what
        	// headerRepository joined with <@r@>.
        	heads = param[0].trim().split("<@r@>");//insert header, 나머지 데이터
        	type = heads[1].trim().split("<@t@>");//테이블별 데이터 타입
            cloger.debug(new StringBuilder().append("Type Length = ").append(type.length).toString());

            if (param.length!=1 && !Util.isEmpty(param[1])) {
                // Every current row is removed before any insert. Inside restore's transaction a
                // later failure rolls the deletion back with the rest.
                trunc = new StringBuilder().append("DELETE FROM ").append(tname).toString();
	            pstmt = connection.prepareStatement(trunc);
	            pstmt.executeUpdate();
	            pstmt.close();    pstmt=null;

	            rows = param[1].split("<@r@>");
	            pstmt = connection.prepareStatement(heads[0]);//insert header
	            pstmt.setFetchSize(1000);

                // Marks that the current row bound a character or byte stream. Such a row is sent
                // at once, before its stream is closed below.
                boolean existsLob   = false;
	            String tmpStr       = null;
	            int eCnt            = 0;
	            for( int ii=0; rows.length>ii; ii++) {//데이터 값(열)
	                cloger.debug(new StringBuilder().append("rows[").append(ii).append("] = ").append(rows[ii]).toString());
	                if (rows!=null && !Util.isEmpty(rows[ii])) {
	                    // Appending <@t@>| keeps trailing empty columns, which String.split would
	                    // otherwise drop. For example, 1<@t@><@n@> becomes 1<@t@><@t@>| once the
	                    // null marker is removed, then splits into 1, an empty string and |. The
	                    // loop stops before the final |.
	                    tmpStr = new StringBuilder().append(rows[ii]).append("<@t@>").append("|").toString();
                        // Null markers become empty strings before splitting. After this step an
                        // empty value and a null one look the same, and both go through
                        // Util.isEmptynull.
                        cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");//데이터 컬럼 리스트
                        if (cols!=null) {
                            cloger.debug(new StringBuilder().append("COLS Length = ").append(cols.length).toString());
	                        // type[jj] is read for every column, so the number of tags in the
	                        // header must be at least the number of columns in each row.
	                        for( int jj=0; cols.length-1>jj; jj++) {
	                            if ("string".equals(type[jj])||"varchar".equals(type[jj])||"nvarchar".equals(type[jj])) { //추가 데이터 값 유형 세팅
	    	                        if (Util.isEmptynull(cols[jj])) pstmt.setNull(jj+1, Types.VARCHAR);
	    	                        else                            pstmt.setString(jj+1, cols[jj]);
	    	                  } else if ("char".equals(type[jj])||"nchar".equals(type[jj])) {
	    	                        if (Util.isEmptynull(cols[jj])) pstmt.setNull(jj+1, Types.CHAR);
	    	                        else                            pstmt.setString(jj+1, cols[jj]);
	    	                  } else if ("int".equals(type[jj])||"bit".equals(type[jj])||"integer".equals(type[jj])||"smallint".equals(type[jj])||"tinyint".equals(type[jj])) {
	    	                        // Columns tagged int are parsed with Integer.parseInt. Text
	    	                        // that is not a whole number within int range throws
	    	                        // NumberFormatException, and the whole restore fails.
	    	                        if (Util.isEmptynull(cols[jj])) pstmt.setNull(jj+1, Types.INTEGER);
	    	                        else                            pstmt.setInt(jj+1, Integer.parseInt(cols[jj]));
	    	                  } else if ("null".equals(type[jj])) {
	    	                        pstmt.setNull(jj+1, Types.NULL);
	    	                  } else if ("long".equals(type[jj])) {
	    	                        if (Util.isEmptynull(cols[jj])) pstmt.setNull(jj+1, Types.INTEGER);
	    	                        else   pstmt.setLong(jj+1, Long.valueOf(cols[jj]));
	                          } else if ("float".equals(type[jj])) {
	    	                        if (Util.isEmptynull(cols[jj])) pstmt.setNull(jj+1, Types.FLOAT);
	    	                        else   pstmt.setFloat(jj+1, Float.valueOf(cols[jj]));
	    	                  } else if ("double".equals(type[jj])||"real".equals(type[jj])||"decimal".equals(type[jj])||"numeric".equals(type[jj])) {
	    	                        if (Util.isEmptynull(cols[jj])) pstmt.setNull(jj+1, Types.INTEGER);
	    	                        else   pstmt.setDouble(jj+1, Double.valueOf(cols[jj]));
	    	                  } else if ("clob".equals(type[jj])||"nclob".equals(type[jj])) {
                                    existsLob = true;
	    	                        if (Util.isEmptynull(cols[jj])) {
	    	                           pstmt.setNull(jj+1, Types.CLOB);
	    	                        } else {
	    	                            // Reverses the escaping done in dataRepository. For
	    	                            // example, <@#@r@#@> becomes <@r@> again before the value
	    	                            // is bound.
	    	                            cols[jj] = cols[jj].replace("@#@", "@");
	    	                            if (XMatrix.DBMS_CLOBCUT) {//CLOB 길이 제한 설정 시
	    	                            	cols[jj] = Util.getCutString(cols[jj], 32000);//32000자로 자름
	    	                            }
	    	                            sr = new StringReader(cols[jj]);
	    	                            // The length passed is the number of chars in the string,
	    	                            // which is what setCharacterStream expects for a Reader.
	    	                            pstmt.setCharacterStream(jj+1, sr, cols[jj].length());
	    	                        }
	    	                  } else if ("date".equals(type[jj])) {
	    	                        if (Util.isEmptynull(cols[jj])) pstmt.setNull(jj+1, Types.DATE);
	    	                        else    pstmt.setDate(jj+1, Util.sqlDate(cols[jj]));
	    	                  } else if ("timestamp".equals(type[jj])) {
	    	                        if (Util.isEmptynull(cols[jj])) pstmt.setNull(jj+1, Types.TIMESTAMP);
	    	                        else    pstmt.setTimestamp(jj+1, Util.sqlTimestamp(cols[jj]));
	    	                  } else if ("time".equals(type[jj])) {
	    	                        if (Util.isEmptynull(cols[jj])) pstmt.setNull(jj+1, Types.TIME);
	    	                        else    pstmt.setTime(jj+1, Util.sqlTime(cols[jj]));
	    	                  } else if ("boolean".equals(type[jj])) {
	    	                        if (Util.isEmptynull(cols[jj])) pstmt.setNull(jj+1, Types.BOOLEAN);
	    	                        else    pstmt.setBoolean(jj+1, Boolean.valueOf(cols[jj]));
	    	                  } else if ("blob".equals(type[jj])) {
                                    existsLob = true;
	    	                        if (Util.isEmptynull(cols[jj])) pstmt.setNull(jj+1, Types.BLOB);
	    	                        else {
	    	                            // The text is turned back into bytes with the default
	    	                            // charset and the byte stream is bound. The length passed
	    	                            // is the string's char count.
	    	                            bais = new ByteArrayInputStream(cols[jj].getBytes());
	    	                            pstmt.setBinaryStream(jj+1, bais, cols[jj].length());//바이너리 스트림으로 설정
	    	                        }
                              }
	                        }
	                        // Every non-empty row is added to the batch. Rows that are empty once
	                        // trimmed are skipped and not counted.
	                        pstmt.addBatch();
                            // A batch that holds a stream parameter is run right away. The reader
                            // or byte stream is closed just below, and must not be closed before
                            // the driver has read it.
                            if (existsLob) {
                                pstmt.executeBatch();
                                eCnt = 0;
                                existsLob = false;
                            } else {
                                // Rows without LOBs are sent in groups of 100, so a large table
                                // costs one round trip per hundred rows.
                                if (++eCnt >= 100) {   // 100건마다 배치 전송
                                    pstmt.executeBatch();
                                    eCnt = 0;
                                }
                            }
                            // Closes the streams bound for this row. For a row without LOBs these
                            // still point at the streams of an earlier row, which are already
                            // closed, so this has no effect.
                            try { if (sr    !=null) sr.close();}     catch(Exception e) {}
                            try { if (bais  !=null) bais.close();}   catch(Exception e) {}
                            updatecount++;
                        }
	               }//data 값(열)
                }//data set
                // Sends the last partial group. eCnt is 0 when the last row was a LOB row or
                // completed a group of 100.
                if (eCnt > 0) pstmt.executeBatch();
                cloger.debug(new StringBuilder().append("restoreRepositoryUpdate Ending ...: ").append(tname).append("  Rows Size = ").append(updatecount).toString());
                return updatecount;
            } else return 1;
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            // The log text names another method, but this catch belongs to the table reload.
            // Search for that text when tracing reload failures.
            cloger.error(new StringBuilder().append("CMBackupDAO.setUploadLisst Error : ").append(ErrorMessage).toString());
            throw error;
        } finally {
            try { if (pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}
            try {
                if (rows!=null) rows=null;
                if (cols!=null) cols=null;
                if (type!=null) type=null;
            } catch(Exception e){}
        }
    }
  //////////////////////////////////////////////////
    protected void backupImages(ZipArchiveOutputStream output, String rootdir, String sourcepath, String option) throws Exception {
    	// Zips the backup and WEB_IMAGES folders found directly under sourcepath, or under
    	// sourcepath/backup when option is 2. Each accepted folder is then walked by backupReport
    	// with flag IMG, so every file below is kept. Folders nested deeper are still filtered by
    	// backupReport's name list.
    	cloger.debug("CMBackupDAO.backupImages start! ");
        InputStream is                  = null;//현재위치에서 파일을 읽기위해 사용(입력스트림)
        String subpath                  = null;
        File file                       = null;//파일읽기
        File[] files                    = null;//파일들
        File subfile                    = null;//파일읽기
        int len                         = 0;//길이값
        int total                       = 0;//파일 사이즈
        int readlen                     = 0;//한번에 저장할 길이
        byte[] arr                      = null;//파일 읽기 버퍼
        try {
            cloger.debug(new StringBuilder().append("backupReport: root dir = ").append(rootdir).append(", source path = ").append(sourcepath).append(", option = ").append(option).toString());
            if (option.equals("2")) file = new File(new StringBuilder().append(sourcepath).append(File.separator).append("backup").toString());
            else file = new File(sourcepath);
            files = file.listFiles();//파일들 리스트 읽기
            for (int ii=0; files.length>ii; ii++) {
                subfile = files[ii];
                if (subfile.isDirectory()) {//디렉토리라면
                    // At the top level only these two folder names are accepted. Every other
                    // folder, report folders included, is left out of an image backup.
                    if (subfile.getName().equals("backup")  || subfile.getName().equals("WEB_IMAGES")) subpath = new StringBuilder().append(subfile.getAbsoluteFile().getPath().substring(rootdir.length()+1)).append("/").toString();
                    else continue;
                } else {
                    // A file at the top level is kept only when its path contains
                    // reports/WEB_IMAGES/ or reports/backup/. That happens only when sourcepath
                    // itself lies inside one of those folders.
                    if (subfile.getPath().indexOf(new StringBuilder().append("reports").append(File.separator).append("WEB_IMAGES").append(File.separator).toString()) >=0
                        || subfile.getPath().indexOf(new StringBuilder().append("reports").append(File.separator).append("backup").append(File.separator).toString()) >=0 ) {
                        subpath = subfile.getAbsoluteFile().getPath().substring(rootdir.length()+1);
                    } else continue;
                }
                ZipArchiveEntry entry = new ZipArchiveEntry(subpath);
                output.putArchiveEntry(entry);//zip 엔트리 추가

                // Unlike backupReport, a file that cannot be opened here throws. That aborts the
                // whole image backup instead of leaving an empty entry.
                if (!subfile.isDirectory()) {//디렉토리가 아닌경우
	                is = new FileInputStream(subfile);

	                total = (int)subfile.length();//파일길이 구하기
	                readlen = (total > 512000) ? 512000 : total;//512000아니면 파일길이가 readlen
	                arr = new byte[readlen];
	                while ( (len=is.read(arr)) > 0) {
	                    output.write(arr, 0, len);//압축 데이터 write
	                }
	                output.closeArchiveEntry();
	                if (is != null) is.close(); is=null;
                } else {
                    output.closeArchiveEntry();
                    // Hands the folder to backupReport with flag IMG, so files of any name are
                    // taken below it. The same output stream collects the entries in the order
                    // they are visited.
                    backupReport(output, rootdir, subfile.getAbsolutePath(), option, "IMG"); //하위폴더 경우 재귀호출(하위폴더/파일들)
                }
            }
            try { if (subfile!=null) subfile=null;} catch(Exception e){}
            try { if (file!=null) file=null;} catch(Exception e){}
            for (int ii=0; files.length>ii; ii++) files[ii] = null;
        } catch(Exception error) {
        	cloger.error(error); throw error;
        } finally {
        	try { if (is != null) is.close(); is = null;} catch(Exception e) {}
            try { if (subfile!=null) subfile=null;} catch(Exception e){}
            try { if (file!=null) file=null;} catch(Exception e){}
            try { if (files!=null) files=null;} catch(Exception e){}
        }
    }
  //////////////////////////////////////////////////
    protected String restoreImg(String param, String usrinfo, Connection connect, String flag) throws Exception {
        // Restores each image or table-data backup listed in param. For each SEQ it unpacks the
        // zip, reloads every table file, and marks the history row IM, or IT when flag is 2. An
        // empty flag counts as 1. Unlike restore, this method does not change auto-commit, so each
        // statement commits in the connection's current mode.
        cloger.debug("CMBackupDAO.restoreImg start! ");
        PreparedStatement pstmt     = null;
        ResultSet result            = null;
        String[] args               = null;
        String query                = null;
        String fileName             = null;
        String rootPath             = null;
        String filePath             = null;
        String[] usrs               = null;

        try {
            if (Util.isEmpty(flag)) flag = "1";

            long time               = System.currentTimeMillis();
            Timestamp times         = new Timestamp(time);

            args                    = param.split("\\|");
            usrs                    = usrinfo.split("\\|");
            rootPath                = new StringBuilder().append(XMatrix.PATH_REPORTPATH).append(File.separator).append("cm").append(File.separator).append("backup").toString();
            cloger.createDirs(rootPath);//폴더 생성하기

            cloger.debug(new StringBuilder().append("PATH BackupPath = ").append(rootPath).toString());

            for (int ii=0; args.length>ii; ii++) {
                if (!Util.isEmpty(args[ii])) {
                    cloger.debug(new StringBuilder().append("ARGS[").append(ii).append("] = ").append(args[ii]).toString());
                    query = "SELECT FILE_NAME  FROM MTX_CM_BACKUP ";
                    if (XMatrix.DBMS_NOLOCK) query = new StringBuilder().append(query).append(" WITH (NOLOCK) ").toString();
                    query               = new StringBuilder().append(query).append(" WHERE  SEQ = ? ").toString();

                    cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
                    cloger.core(new StringBuilder().append("PARAM = ").append(args[ii]).toString());

                    pstmt = connect.prepareStatement(query);
                    pstmt.setInt(1, Util.getFilter(args[ii], 0));
                    result = pstmt.executeQuery();
                    // If no row matches the SEQ, fileName keeps the previous value.
                    if (result.next()) fileName = result.getString(1);

                    result.close();
                    pstmt.close();

                    filePath = new StringBuilder().append(rootPath).append(File.separator).append(fileName).toString();
                    // Unpacking comes first, so the table files land in PATH_REPORTPATH/backup
                    // before restoreRepositoryImg reads them. That reload skips no table, unlike
                    // restoreRepository.
                    restoreImages("utf-8", filePath);
                    restoreRepositoryImg(connect);

                    String type = "IM";
                    // IM keeps the row in the image list and count. IT moves it to the table-data
                    // list and count.
                    if (flag.equals("2")) type = "IT";
                    //백업이력 테이블(MTX_CM_BACKUP)의 복구 기록과 날짜를 수정한다.
                    query = new StringBuilder().append("UPDATE  MTX_CM_BACKUP SET MODULE_TYPE = '").append(type).append("', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ? ").append(" WHERE  SEQ = ? ").toString();
                    cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
                    cloger.core(new StringBuilder().append("PARAM = ").append(args[ii]).toString());
                    
                    pstmt = connect.prepareStatement(query);
                    pstmt.setTimestamp(1, times);
                    pstmt.setString(2, usrs[0]);
                    pstmt.setString(3, usrs[1]);
                    pstmt.setInt(4, Util.getFilter(args[ii], 0));
                    pstmt.executeUpdate();
                    pstmt.close();
                }
            }
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            ErrorCode = -1;
            cloger.error(new StringBuilder().append("CMBackupDAO.restoreImg Error : ").append(ErrorMessage).toString());
            throw error;
        } finally {
            try { if (result != null) result.close(); result = null;} catch(Exception e) {}//ResultSet 메모리 릴리즈
            try { if (pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}//PreparedStatement 메모리 릴리즈
        }
        return "complete";//완료표시
    }
  //////////////////////////////////////////////////
    protected void restoreImages(String charset, String sourcepath) throws Exception {
    	// Unpacks the zip like restoreReport, with the same root guard and overwrite behaviour.
    	// When WEB_DOUBLEARCH is 4 it sends only the gathered folder list, once after the last
    	// entry. Files are not sent one by one.
    	cloger.debug("CMBackupDAO.restoreImg start! ");
        ZipArchiveInputStream input     = null;
        ZipArchiveEntry entry           = null;
        FileOutputStream fos            = null;
    	InputStream is                  = null;
        String name                     = null;
        File file                       = null;
        File files                      = null;
        int len                         = 0;
        byte[] array                    = null;
        String folders                  = null;
        
        try {
        	file = new File(sourcepath);//파일선택
        	is = new FileInputStream(file);//input
        	input = new ZipArchiveInputStream(is, charset, false);//지정한 문자셋으로 읽기

        	while ((entry = input.getNextZipEntry()) != null) {
        	    name                    = entry.getName();
        	    files                   = new File(XMatrix.PATH_REPORTPATH, name);
        	    // The same guard as restoreReport: entries that resolve outside the report root
        	    // are logged and skipped.
        	    if (!isUnderDir(new File(XMatrix.PATH_REPORTPATH, ""), files)) {
        	        cloger.error(new StringBuilder().append("Invalid entry name : ").append(name).toString());
        	        continue;
        	    }

        	    if (!entry.isDirectory()) {
        	        // As in restoreReport, the parent folder must already exist. That holds when
        	        // the zip lists folders before their contents.
        	        files.createNewFile();//파일만들기
        	        fos = new FileOutputStream(files);//파일 output
        	        array               = new byte[512000];//data 변수 선언
                    while( (len=input.read(array)) >= 0) {//zip 엔트리 데이터 읽기
                    	fos.write(array, 0, len);//data write
                    }
        	    } else {
        	        files.mkdirs();   //폴더 만들기(해당 폴더 S.Path + name 값)
                    if (folders!=null && !"".equals(folders)) folders = new StringBuilder().append(folders).append("|").append(name).toString();
                    else folders = new StringBuilder().append(name).toString();
                }
                try { if (fos != null) fos.close(); fos = null;} catch(Exception e) {}
                try { if (array!=null) array = null;} catch(Exception e) {}
                try { if (files!=null) files = null;} catch(Exception e) {}
            }
            // If the zip held no directory entries, folders is still null when it is passed here.
            if (XMatrix.WEB_DOUBLEARCH == 4) {
                cloger.debug(new StringBuilder().append("Target Path = ").append(XMatrix.PATH_REPORTPATH).toString());
                if(!m_Ftp.doSFtpFolder(XMatrix.PATH_REPORTPATH, folders)) cloger.error(m_Message.getMessage("ERR02028"));
            }
        } catch(Exception error) {
        	cloger.error(error); throw error;
        } finally {
        	try { if (input != null) input.close(); input = null;} catch(Exception e) {}
        	try { if (is != null) is.close(); is = null;} catch(Exception e) {}
        	try { if (file!=null) file = null;} catch(Exception e) {}
        }
    }
    ///////////////////////////////////////////
    protected void restoreRepositoryImg(Connection connection) throws Exception {
    	// Reloads every file in PATH_REPORTPATH/backup through restoreRepositoryUpdate, with no
    	// table excluded, then empties the folder in finally. The folder is not created first. If
    	// it is missing, listFiles returns null and the loop throws.
    	cloger.debug("CMBackupDAO.restoreRepositoryImg start! ");
  	    ByteArrayOutputStream baos  = null;
  	    FileInputStream fis         = null;
  	    File[] files                = null;
  	    byte[] bytes                = null;
  	    int readlen                 = 0;
  	    int total                   = 0;
  	    String tname                = null;
  	    String path                 = null;

  	    try {
            path    = new StringBuilder().append(XMatrix.PATH_REPORTPATH).append(File.separator).append("backup").toString();
            baos = new ByteArrayOutputStream();
            files = new File(path).listFiles();
            for (int ii=0; files.length>ii; ii++) {
                tname = files[ii].getName();//테이블명
                fis = new FileInputStream(files[ii]);
                total = (int)files[ii].length();
                bytes = new byte[total];
                readlen = fis.read(bytes);//tname(테이블명)에 대한 실제 내부 데이터 read
                // Same two-read approach as restoreRepository: a short first read is followed by
                // one more read, reusing the buffer from index 0.
                baos.write(bytes, 0, readlen);
                if (total != readlen) {
                    readlen = fis.read(bytes);//나머지 읽기
                    baos.write(bytes, 0, readlen);//write
                }
                restoreRepositoryUpdate(connection, baos, tname);//테이블 데이터 갱신
                try { if (fis != null) fis.close(); fis = null;} catch(Exception e) {}
                try { if (bytes!=null) bytes = null;} catch(Exception e) {}
                if (baos.size() > 0) baos.reset();
            }
        } catch(Exception error) {
            cloger.error(error); throw error;
        } finally {
            try { deletePath(path);} catch(Exception e) {}
            try { if (fis != null) fis.close(); fis = null;} catch(Exception e) {}
            try { if (baos != null) baos.close(); baos = null;} catch(Exception e) {}
            try { if (files!=null) files = null;} catch(Exception e) {}
            try { if (bytes!=null) bytes = null;} catch(Exception e) {}
        }
    }
    ///////////////////////////////////////////
    protected String setUploadImgList(String fileName, String params, String type, Connection connect) throws Exception {
    	// Records an uploaded image or table-data backup through setBackupHistory. The caller
    	// supplies the type, which decides the list it appears in. A live row with the same name
    	// is updated instead and keeps its type.
    	cloger.debug("CMBackupDAO.setUploadImgList start! ");
        try{
            return setBackupHistory(fileName, params, type, connect);
        }catch (Exception error) {
        	ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder().append("CMBackupDAO.setUploadImgList Error : ").append(ErrorMessage).toString());
            throw error;
        }
    }
    ///////////////////////////////////////////
    protected Vector<String> getBackupTDataList(String param, String pageParam, Connection connect) throws Exception {
    	// Same paging and row format as getBackupImgList, but only for the table-data backup types
    	// BT, RT, UT and IT. A null USER_NAME is shown as Ext. system.
    	cloger.debug("CMBackupDAO.getBackupTDataList start! ");
    	PreparedStatement pstmt = null; // PreparedStatement
        ResultSet result        = null; // ResultSet
        Vector<String> vector   = null;
        String query            = null;
        String                                  desc = null;        //백업이름 설명
        String                                  seq = null;			//백업 넘버
        String                                  backup_name = null;	//백업이름(날짜)
        String                                  owner = null;		//백업 주체(user)
        String                                  create_date = null;	//백업이 만들어진 날짜
        String                                  type = null;        //백업 타입
        String                                  temp = null;
        String[]                                args = null;
        int                                     begin = 0;
        int                                     size = 0;
        int                                     start = 0;
        int                                     end = 0;
        boolean                                 paging = false;

        try {
            args                        = pageParam.split("\\|");

            if (args.length>1) {
                paging                  = true;
                begin                   = Integer.parseInt(args[0]);
                size                    = Integer.parseInt(args[1]);
                // Page 1 with size 20 gives rows 1 to 20. A page of 0 or below gives a start that
                // the first row already passes, so such calls return the first rows.
                start                   = ((begin-1)*size)+1;
                end                     = (begin*size);
            }
            vector = new Vector<String>();
            query                       = "SELECT A.SEQ      , A.CREATE_DATE      , B.USER_NAME      , A.USER_IP      , A.FILE_NAME      , A.BACKUP_DESC      , C.MODULE_NAME "
                                        + "  FROM  MTX_CM_BACKUP A         LEFT OUTER JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE         LEFT OUTER JOIN MTX_CM_MODULE C ON A.MODULE_TYPE = C.MODULE_TYPE "
                                        + " WHERE A.DEL_FLAG = 'N'     AND A.MODULE_TYPE IN ('BT','RT','UT','IT') "//Backup,Restore,Upload,Upload+Resotre 경우에만 보여주기
                                        + "  ORDER BY A.CREATE_DATE DESC ";

            cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
            cloger.core(new StringBuilder().append("Paging = ").append(start).append(",").append(end).toString());

            pstmt = connect.prepareStatement(query);
            result = pstmt.executeQuery();
            
            int cnt = 0;
            while (result.next()) {
                cnt++;
                if (paging) {
                    if (start > cnt) { continue; }
                    if (cnt > end)   { break;    }
                }

                seq               = Util.ifnull(result.getString("SEQ"));	//백업 넘버
                create_date       = Util.ifnull(result.getString("CREATE_DATE"));
                owner             = Util.ifnull(result.getString("USER_NAME"), "Ext. system");  //백업 유저 정보
                backup_name       = Util.ifnull(result.getString("FILE_NAME"));
                desc              = Util.ifnull(result.getString("BACKUP_DESC")); //백업 이름
                type              = Util.ifnull(result.getString("MODULE_NAME")); //백업 이름 type
               
                temp = new StringBuilder().append(cnt).append("|").append(seq).append("|").append(create_date).append("|").append(owner).append("|").append(backup_name).append("|").append(desc).append("|").append(type).toString();
                vector.add(temp);
            }
            cloger.debug(new StringBuilder().append("Result Count = ").append(cnt).toString());
            result.close();
            pstmt.close();
        } catch (Exception error) {
            vector.clear();
            ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder().append("CMBackupDAO.getBackupTDataList Error : ").append(ErrorMessage).toString());
            throw error;
        } finally {
            try { if (result != null) result.close(); result = null;} catch(Exception e) {}
            try { if (pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}
        }
        return vector;
        
    }
    ////////////////////////////////////////////////////
    protected int getBackupTDataCnt(String value, Connection connect) throws Exception {
    	// Counts live table-data backups with the same type filter as getBackupTDataList, for its
    	// paging total. value is only logged.
    	cloger.debug("CMBackupDAO.getBackupTDataCnt start! ");
    	PreparedStatement pstmt = null; // PreparedStatement
        ResultSet result        = null; // ResultSet
        String query            = null;
        int cm_cnt              = 0;

        try {
        	query =  "SELECT COUNT(1) AS CM_CNT   FROM   MTX_CM_BACKUP ";
            if (XMatrix.DBMS_NOLOCK) query = new StringBuilder().append(query).append(" WITH (NOLOCK) ").toString();

            query = new StringBuilder().append(query).append(" WHERE DEL_FLAG = 'N'    AND MODULE_TYPE IN ('BT','RT','UT','IT') ").toString();

            cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
            cloger.core(new StringBuilder().append("PARAM = ").append(value).toString());

            pstmt = connect.prepareStatement(query);
            result = pstmt.executeQuery();

            if (result.next()) cm_cnt = result.getInt("CM_CNT");

            result.close();
            pstmt.close();
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder().append("CMBackupDAO.getBackupTDataCnt Error : ").append(ErrorMessage).toString());
            throw error;
        } finally {
            try { if (result != null) result.close(); result = null;} catch(Exception e) {}
            try { if (pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}
        }
       return cm_cnt;
    }
    /////////////////////////////////////////////////////
    protected void deletePath(String path) throws Exception {
    	// Deletes the entries directly inside path but not path itself. path must be an existing
    	// directory, otherwise listFiles returns null and the loop throws. Errors are printed and
    	// rethrown.
    	cloger.debug("CMBackupDAO.deletePath start! ");
        File file       = null;
        File[] files    = null;
        try {
            file    = new File(path);//파일선택
            files   = file.listFiles();
            cloger.debug(new StringBuilder().append("deletePath path : ").append(path).toString());
            for (int ii=0; files.length>ii; ii++) {
                cloger.debug(new StringBuilder().append("deleteFile Path : ").append(files[ii].getAbsoluteFile().getPath()).toString());
                // deleteFile on a subfolder removes it only if it is already empty. File.delete
                // returns false for a non-empty folder and that result is ignored, so nested
                // content survives.
                if (files[ii].isDirectory()) deleteFile(files[ii].getAbsoluteFile().getPath());
                files[ii].delete();
            }
        } catch(Exception error) {
            error.printStackTrace();
            throw error;
        }
    }
    ///////////////////////////////////////////
    private boolean isUnderDir(File base, File target) throws IOException {
        String basePath   = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) return true;
        // The separator is appended before the prefix test, so /data/rep2/a does not count as
        // inside /data/rep just because its text starts the same way.
        String prefix     = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }
    ///////////////////////////////////////////
    protected void deleteFile(String path) throws Exception {
    	// A missing file is not an error. The boolean from delete is ignored, so a file that
    	// cannot be deleted goes unreported.
    	cloger.debug("CMBackupDAO.deleteFile start! ");
        try{
            File file = null;
            file    = new File(path);//파일선택
            cloger.debug(new StringBuilder().append("deleteFile path : ").append(path).toString());
            if(file.exists()) file.delete();
        } catch(Exception error) {
            error.printStackTrace();
            throw error;
        }
    }
    ///////////////////////////////////////////
    protected String chkExistFile(String fileName) throws Exception {
    	// Returns OK when PATH_REPORTPATH/cm/backup/fileName exists, and an empty string
    	// otherwise. fileName is appended as given.
    	cloger.debug("CMUploadDAO.chkExistFile start! ");
    	String value    = "";
    	File file       = null;
    	String path     = null;
    	try{
    		cloger.debug(new StringBuilder().append("fileName = ").append(fileName).toString());
    		path = new StringBuilder() .append(XMatrix.PATH_REPORTPATH) .append(File.separator) .append("cm").append(File.separator) .append("backup").append(File.separator) .append(fileName) .toString();
    		cloger.debug(new StringBuilder().append("PATH : ").append(path).toString());
    		file = new File(path);
    		
    		if (file.exists()) value = "OK";
    		cloger.debug(new StringBuilder().append("chkExistFile value : ").append(value).toString());
    	} catch (Exception error) {
    		ErrorMessage = error.getMessage();
    		cloger.error(new StringBuilder().append("CMBackupDAO.chkExistFiile Error : ").append(ErrorMessage).toString());
    		throw error;
    	} finally {
    		try { if (file != null) file=null;} catch(Exception e){}
    	}
    	
    	return value;
    }
}
