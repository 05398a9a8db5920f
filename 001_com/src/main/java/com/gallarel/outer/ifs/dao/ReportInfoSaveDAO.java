/*
 * Backs up report metadata tables and report files, and restores them into a database and a report
 * folder. dataRepository turns a ResultSet into a text file: fields are joined by "<@t@>", each
 * row ends with "<@r@>", and SQL NULLs are written as "<@n@>". headerRepository describes the same
 * columns as an INSERT template with type tags. The table restore methods read such a file back,
 * count rows with the same key through exist, and batch an UPDATE, an INSERT or nothing per row,
 * running the batches only after the whole file is parsed. The backup methods copy files into a
 * caller-owned ZipArchiveOutputStream, and the three unpacking methods reject, through
 * resolveEntry, any entry whose canonical path leaves the target folder; dataRepository also
 * leaves report identifiers in instance fields, so an instance carries state between calls.
 */
package com.gallarel.outer.ifs.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * @설명 공통으로 사용하게 되는 업무 데이터 처리를 위한  DAO
 **/
public class ReportInfoSaveDAO  {
	/**
	 * Shared logger; each method that catches exceptions logs them through cloger.error in its
	 * outer catch block, then either rethrows or returns a fallback value.
	 */
	protected CLoger  				cloger; // Logger
	protected Generator 				m_Generator; // Generator 
	/**
	 * sdformat renders the 14-digit yyyyMMddHHmmss text used for TIME and TIMESTAMP columns and
	 * for timestamped backup names, and dtformat renders the 8-digit yyyyMMdd form used for DATE
	 * columns. SimpleDateFormat keeps mutable state, so one instance must not format from two
	 * threads at once.
	 */
	protected SimpleDateFormat 	sdformat, dtformat;
	
	/**
	 * Within this class m_Folder, m_Path, m_Name, m_Desc and m_Code are written only by
	 * dataRepository while it exports an MTX_REPORT table, and ErrorMessage and ErrorCode are only
	 * given their starting values.
	 */
	protected String ErrorMessage, m_Folder, m_Path, m_Name, m_Desc, m_Code; // 에러지정메세지
	protected String m_JarPath; // JAR 경로
	protected int	ErrorCode; // 에러지정 코드
	
	/**
	 * C'tor
	 */
	public ReportInfoSaveDAO()
	{
		cloger 	= new CLoger();
		m_Generator = new Generator();
		
		// The report fields start as null and then keep whatever dataRepository last stored in
		// them, across calls on the same instance, until another export overwrites them.
		m_Folder 	= null;
		m_Path 		= null;
		m_Name			= null;
		m_Desc 		= null;
		m_Code 		= null;
		m_JarPath 	= null;
		
		// Both patterns use HH, the 0-23 hour, so for four-digit years the long pattern yields
		// exactly 14 digits and its first 8 characters equal the yyyyMMdd form, which
		// getReportFileName relies on when it takes substring(0,8).
		sdformat  	= new SimpleDateFormat("yyyyMMddHHmmss");
		dtformat  	= new SimpleDateFormat("yyyyMMdd");
		
		ErrorMessage = null;
		ErrorCode	   = 0;		
	}
	
	/**
	 * 리포트 명칭/설명으로 리포트 목록 조회
	 * @param code
	 * @return
	 * @throws Exception
	 */
	protected Vector<String> listReport(String code, Connection dbcontext) throws Exception
	{
		// Searches MTX_REPORT by name or description with SQL LIKE, joined to its folder and
		// owner, and returns one string per report with nine fields in SELECT order joined by
		// "<@t@>", sorted by folder name and then report name. The same code value is bound to
		// both LIKE placeholders, so the caller must supply any % wildcards. The inner joins leave
		// out reports whose folder or owner row is missing.
		PreparedStatement pstmt	 = null;
		ResultSet results        = null;
		Vector<String> vector    = null;
		String query     		= null;
		String rptcode  		= null;
		String rptname  		= null;
		String rptdesc  		= null;
		String crtdate  		= null;
		String moddate  		= null;
		String fldcode  		= null;
		String fldname  		= null;
		String crtcode  		= null;
		String crtname  		= null;
		String temp     		= null;
		
		try
		{
			vector  	= new Vector<String>();
			
			query  =	"SELECT	a10.REPORT_CODE  "
							+ "		, a10.REPORT_NAME "
							+ "		, a10.REPORT_DESC "
							+ "		, to_char(a10.CREATE_DATE,'yyyy-mm-dd') CREATE_DATE "
							+ "		, to_char(a10.MODIFY_DATE,'yyyy-mm-dd') MODIFY_DATE "
							+ "		, a10.FOLDER_CODE "
							+ "		, a20.FOLDER_NAME "
							+ "		, a10.OWNER_CODE "
							+ "		, a30.USER_NAME "
							+ "FROM	MTX_REPORT a10 "
							+ "		inner join MTX_FOLDER a20 "
							+ "		on	(a10.FOLDER_CODE = a20.FOLDER_CODE) "
							+ "		inner join MTX_USER a30 "
							+ "		on	(a10.OWNER_CODE = a30.USER_CODE) "
							+ "WHERE	a10.REPORT_NAME like ? OR a10.REPORT_DESC like ? ORDER	BY a20.FOLDER_NAME,a10.REPORT_NAME ";
			
			cloger.debug("Value = " + code );
			
			cloger.core ("SQL = " + query );
	
			// The search text is bound as a parameter, so quotes in it cannot change the
			// statement, while % and _ still act as LIKE wildcards.
			pstmt   		 	 = dbcontext.prepareStatement(query);
			pstmt.setString(1, code);
			pstmt.setString(2, code);
			
			results      = pstmt.executeQuery();		
			
			// 마지막 행 인덱스
			int cnt = 0;
			// ii counts rows from 0 and cnt keeps the last ii, so the logged count is the last
			// row's index: three rows log 2, while one row and no rows both log 0.
			for ( int ii = 0 ; results.next() ; ii++ )
			{							    
	      // Every column passes through Util.ifnull before joining, and the positions are fixed: a
	      // consumer splitting an element on "<@t@>" finds REPORT_CODE at index 0, the two
	      // yyyy-mm-dd dates at indexes 3 and 4, and USER_NAME at index 8.
	      rptcode 	= Util.ifnull(results.getString("REPORT_CODE"));
	      rptname 	= Util.ifnull(results.getString("REPORT_NAME"));
	      rptdesc 	= Util.ifnull(results.getString("REPORT_DESC"));
	      crtdate 	= Util.ifnull(results.getString("CREATE_DATE"));
	      moddate 	= Util.ifnull(results.getString("MODIFY_DATE"));
	      fldcode 	= Util.ifnull(results.getString("FOLDER_CODE"));    
	      fldname 	= Util.ifnull(results.getString("FOLDER_NAME"));    
	      crtcode 	= Util.ifnull(results.getString("OWNER_CODE"));    
	      crtname 	= Util.ifnull(results.getString("USER_NAME"));    
	      
	      // For a report coded R01 and named Sales, the element starts "R01<@t@>Sales<@t@>" and
	      // continues through description, dates, folder code, folder name, owner code and owner
	      // name in that order.
	      temp = rptcode
	        + "<@t@>" + rptname 
	        + "<@t@>" + rptdesc 
	        + "<@t@>" + crtdate 
	        + "<@t@>" + moddate
	        + "<@t@>" + fldcode
	        + "<@t@>" + fldname
	        + "<@t@>" + crtcode
	        + "<@t@>" + crtname;
	        
	      vector.add(temp);
	      cnt = ii;
			}
			
			cloger.debug("Count = " + cnt );
		} // end of try
		catch ( Exception e ) {
			// On any failure the partial list is discarded and the exception is rethrown after
			// logging, so a caller gets either the complete result or an exception, never a
			// truncated list.
			vector.clear();
			vector = null;
			cloger.error(e);
			throw e;
		}
		finally {
			// The result set and the statement close in separate try blocks, so a failure closing
			// one still lets the other close; the connection belongs to the caller and stays open.
			try {
				if (results != null) results.close(); results = null;
			} catch ( Exception ign ) { }				
			try {
				if (pstmt != null) pstmt.close(); pstmt = null;
			} catch ( Exception ign ) { }				
		}
		
		return vector;
	}
	
	/**
	 * 리포트 명칭/설명으로 리포트 목록 조회 - OLD
	 * @param code
	 * @return
	 * @throws Exception
	 */
	protected Vector listReportOld(String code, Connection dbcontext) throws Exception
	{
		// Runs the same LIKE search and builds the same nine-field "<@t@>" strings as listReport,
		// but returns a raw Vector; its elements are still Strings, so callers must cast when
		// reading them.
		PreparedStatement pstmt	 = null;
		ResultSet results        = null;
		Vector vector    = null;
		String query     		= null;
		String rptcode  		= null;
		String rptname  		= null;
		String rptdesc  		= null;
		String crtdate  		= null;
		String moddate  		= null;
		String fldcode  		= null;
		String fldname  		= null;
		String crtcode  		= null;
		String crtname  		= null;
		String temp     		= null;
		
		try
		{
			vector  	= new Vector();
			
			query  =	"SELECT	a10.REPORT_CODE  "
							+ "		, a10.REPORT_NAME "
							+ "		, a10.REPORT_DESC "
							+ "		, to_char(a10.CREATE_DATE,'yyyy-mm-dd') CREATE_DATE "
							+ "		, to_char(a10.MODIFY_DATE,'yyyy-mm-dd') MODIFY_DATE "
							+ "		, a10.FOLDER_CODE "
							+ "		, a20.FOLDER_NAME "
							+ "		, a10.OWNER_CODE "
							+ "		, a30.USER_NAME "
							+ "FROM	MTX_REPORT a10 "
							+ "		inner join MTX_FOLDER a20 "
							+ "		on	(a10.FOLDER_CODE = a20.FOLDER_CODE) "
							+ "		inner join MTX_USER a30 "
							+ "		on	(a10.OWNER_CODE = a30.USER_CODE) "
							+ "WHERE	a10.REPORT_NAME like ? OR a10.REPORT_DESC like ? ORDER	BY a20.FOLDER_NAME,a10.REPORT_NAME ";
			
			cloger.debug("Value = " + code );
			
			cloger.core ("SQL = " + query );
	
			pstmt   		 	 = dbcontext.prepareStatement(query);
			pstmt.setString(1, code);
			pstmt.setString(2, code);
			
			results      = pstmt.executeQuery();		
			
			// 마지막 행 인덱스
			int cnt = 0;
			// As in listReport, cnt ends as the index of the last row rather than the row count,
			// so it logs 0 for both an empty result and a one-row result.
			for ( int ii = 0 ; results.next() ; ii++ )
			{							    
	      rptcode 	= Util.ifnull(results.getString("REPORT_CODE"));
	      rptname 	= Util.ifnull(results.getString("REPORT_NAME"));
	      rptdesc 	= Util.ifnull(results.getString("REPORT_DESC"));
	      crtdate 	= Util.ifnull(results.getString("CREATE_DATE"));
	      moddate 	= Util.ifnull(results.getString("MODIFY_DATE"));
	      fldcode 	= Util.ifnull(results.getString("FOLDER_CODE"));    
	      fldname 	= Util.ifnull(results.getString("FOLDER_NAME"));    
	      crtcode 	= Util.ifnull(results.getString("OWNER_CODE"));    
	      crtname 	= Util.ifnull(results.getString("USER_NAME"));    
	      
	      temp = rptcode
	        + "<@t@>" + rptname 
	        + "<@t@>" + rptdesc 
	        + "<@t@>" + crtdate 
	        + "<@t@>" + moddate
	        + "<@t@>" + fldcode
	        + "<@t@>" + fldname
	        + "<@t@>" + crtcode
	        + "<@t@>" + crtname;
	        
	      vector.add(temp);
	      cnt = ii;
			}
			
			cloger.debug("Count = " + cnt );
		} // end of try
		catch ( Exception e ) {
			// Failure handling matches listReport: the partial list is dropped, and the error is
			// logged and rethrown.
			vector.clear();
			vector = null;
			cloger.error(e);
			throw e;
		}
		finally {
			try {
				if (results != null) results.close(); results = null;
			} catch ( Exception ign ) { }				
			try {
				if (pstmt != null) pstmt.close(); pstmt = null;
			} catch ( Exception ign ) { }				
		}
		
		return vector;
	}

	/**
	 * 리포지토리 헤더 내용 가져오기
	 * @param meta
	 * @param tablename
	 * @return
	 * @throws Exception
	 */
	protected String headerRepository(ResultSetMetaData meta,String tablename) throws Exception
	{
		// Builds, from result-set metadata, a parameterised INSERT for tablename, followed by
		// "<@r@>" and one type tag per column joined by "<@t@>". For columns CODE VARCHAR, SEQ
		// INTEGER and MEMO CLOB on table T, the result is "insert into T (CODE,SEQ,MEMO) values
		// (?,?,?)<@r@>string<@t@>int<@t@>clob", so splitting on "<@r@>" gives the statement at
		// index 0 and the tags at index 1.
		String header = null;
		String value  = null;
		String type   = null;
		
		try
		{
			header  = "insert into " + tablename + " (";
			value   = ") values (";	
			type    = "";             
			
			// JDBC column indexes start at 1, so the loop runs from 1 to getColumnCount inclusive.
			// Column 1 is the only one written without a leading comma or "<@t@>", which keeps
			// names, placeholders and tags aligned one to one.
			for ( int ii = 1 ;  meta.getColumnCount() >= ii ; ii++ )
			{
				if ( ii == 1 )
				{
					header += meta.getColumnName(ii);
					value  += "?";	
				}
				else {
					header += "," + meta.getColumnName(ii);
					value  += ",?";	
				}
				
				// Every JDBC type lands in one of six tags. Long and LOB text types give clob,
				// fixed CHAR types give char, variable text and flag-like types give string,
				// numeric types give int, and date and time types give timestamp; anything not
				// listed, such as binary types, falls to the default blob.
				switch ( meta.getColumnType(ii))
				{
        case Types.LONGNVARCHAR :
        case Types.LONGVARCHAR :
        case Types.CLOB :
        case Types.NCLOB :
        	
        	if ( ii == 1 ) type +=  "clob";
        	else type +=  "<@t@>clob";											
      		break;
      		
        case Types.NCHAR :
        case Types.CHAR :
        	
        	if ( ii == 1 ) type +=  "char";
        	else type +=  "<@t@>char";											
      		break;
        
				  case Types.NVARCHAR :
				  case Types.ROWID :
				  case Types.BIT :
				  case Types.NULL :
				  case Types.VARCHAR :
				  case Types.BOOLEAN :
				  case Types.OTHER :
       	   	
				  	if ( ii == 1 ) type += "string";
				  	else type += "<@t@>string";
    		  	break;
    		  
        case Types.TINYINT :
        case Types.BIGINT :
        case Types.NUMERIC :
        case Types.DECIMAL :
        case Types.INTEGER :
        case Types.SMALLINT :
        case Types.FLOAT :
        case Types.REAL :
        case Types.DOUBLE :
          	
        	if ( ii == 1 ) type +=  "int";
        	else type +=  "<@t@>int";							
      		break;
        
        // Type code 9 is grouped with DATE, TIME and TIMESTAMP here and with DATE in
        // dataRepository, so it is tagged and exported like a DATE column.
        case 9 :
        case Types.DATE   :
        case Types.TIME   :
        case Types.TIMESTAMP : 
        	
        	if ( ii == 1 ) type += "timestamp";
        	else type += "<@t@>timestamp";	      											
        	break;
        	
        // dataRepository exports these same unlisted types as the "<@n@>" marker, whatever their
        // tag here.
        default :
        	
        	if ( ii == 1 ) type += "blob";
        	else type += "<@t@>blob";	      											
        	break;  
				} // end of switch	
			} // end of for 
			
			// A table with no columns still yields "insert into T () values ()<@r@>" with an empty
			// tag list, because the loop body never runs.
			return  header +  value + ")" + "<@r@>" + type;     
		}
		catch ( Exception e ) {
			// Metadata errors are logged and rethrown, so no partial header is ever returned.
			cloger.error(e);
			throw e;
		}
	} // end of headerRepository
	
	/**
	 * 데이터 백업 파일 생성하기
	 * @param header
	 * @param rootdir
	 * @param rsmd
	 * @param rs
	 * @return
	 * @throws Exception
	 */
	protected int dataRepository(String header, String rootdir,ResultSetMetaData rsmd,ResultSet rs) throws Exception
	{
		// Writes every remaining row of rs to the file named by rootdir and returns how many rows
		// it wrote. rsmd must describe rs, since column count, names and types all come from it.
		// Each row is its columns joined by "<@t@>" plus a "<@r@>" terminator, the layout the
		// restore methods split apart; rows rs has already passed are not exported.
		FileOutputStream fos=null;
		StringBuffer buffer = new StringBuffer();
		StringBuffer sb = null;
		Clob cl = null;
		Reader r = null;
		String value = null;
		char[] tmpbuffer = null;		
		int maxscan = 0, cnt=0;
		int rerea = 0;
		
		try
		{
			// DBMS 종류 7 은 CLOB 을 문자 스트림으로 읽음
			if(XMatrix.DBMS_DBKIND == 7)
	    {
	      tmpbuffer=new char[1000];      
	      sb=new StringBuffer();
	    }
			
			// FileOutputStream truncates an existing file, so each call replaces the previous
			// export at that path instead of appending to it.
			fos = new FileOutputStream(rootdir );
			
			// maxscan counts rows from 0, and cnt is incremented after each row is buffered, so at
			// the end both equal the number of rows read.
			for ( maxscan = 0 ; rs.next() ; maxscan++ )
			{
			  value = "";
			  
				for ( int ii = 1 ; rsmd.getColumnCount() >= ii  ; ii++ )
				{
					// A separator goes before every column except the first, so a row of n columns
					// carries n - 1 "<@t@>" markers and the restore split yields the columns by
					// position.
					if ( ii != 1 )
					  value += "<@t@>";
					
					// The report's identifying columns are copied into the instance fields only
					// when the target path contains "MTX_REPORT". With several rows, code, name,
					// description and path end up holding the last row's values.
					if ( rootdir.indexOf("MTX_REPORT") >= 0 )
					{
						// FOLDER_CODE fills m_Folder only while Util.isEmpty reports it empty, so
						// a folder taken earlier, from a previous row or from REPORT_PATH, is
						// kept.
						if ( rsmd.getColumnName(ii).equals("FOLDER_CODE") )
						{
							if ( Util.isEmpty(m_Folder) ) 
								m_Folder = rs.getString(ii);
						}
						// REPORT PATH
						else if ( rsmd.getColumnName(ii).equals("REPORT_PATH") ) 
						{
							// REPORT_PATH replaces m_Folder with Util.extractPath's result, then
							// every '/' in m_Path becomes the platform separator. So "a/b/c.jar"
							// becomes "a\b\c.jar" on Windows and stays unchanged where the
							// separator is '/'.
							m_Path = rs.getString(ii);
							m_Folder = Util.extractPath(m_Path);
							m_Path = m_Path.replace('/',File.separatorChar);
						}
						// REPORT CODE => JAR FILE 명칭
						else if ( rsmd.getColumnName(ii).equals("REPORT_CODE") ) 
						{
							m_Code = rs.getString(ii);
						}
						// REPORT NAME
						else if ( rsmd.getColumnName(ii).equals("REPORT_NAME") ) 
						{
							// The name loses every space and then every '/', so "Sales Report/Q1"
							// is stored as "SalesReportQ1"; the description below gets the same
							// treatment.
							m_Name  = rs.getString(ii);
							if ( !Util.isEmpty(m_Name) )
							{
								m_Name = m_Name.replaceAll(" ","");
								if ( m_Name.indexOf("/") >= 0 )
									m_Name = m_Name.replaceAll("/","");			
							}
						}
						// REPORT DESC
						else if ( rsmd.getColumnName(ii).equals("REPORT_DESC") ) 
						{
							m_Desc  = rs.getString(ii);
							if ( !Util.isEmpty(m_Desc) )
							{
								m_Desc = m_Desc.replaceAll(" ","");
								if ( m_Desc.indexOf("/") >= 0 )
									m_Desc = m_Desc.replaceAll("/","");					
							}
						}
					}
					
       	  // Each value is appended according to its JDBC type. Text and numeric NULLs become
       	  // "<@n@>", which the restore methods strip to empty strings. NULL DATE, TIME and
       	  // TIMESTAMP values are instead replaced with the current time from cloger.getDate, so a
       	  // restored row holds the export time there rather than NULL.
       	  switch ( rsmd.getColumnType(ii))
     	    {
        	case Types.LONGNVARCHAR:
        	case Types.LONGVARCHAR:
        	case Types.CLOB:
        	case Types.NCLOB:
        	  // With DBMS_DBKIND 7, the CLOB is read through its character stream and the case
        	  // ends at its own break. For any other kind the if is skipped and control falls
        	  // through into the string cases, so the LOB is read with getString instead.
        	  if ( XMatrix.DBMS_DBKIND == 7)
        	  {
        	    try
        	    {
        	      // sb is emptied for every CLOB column, so text from an earlier column or row
        	      // never leaks into this one.
        	      sb.setLength(0);			                
        	      cl = rs.getClob(ii);
        	      r = cl.getCharacterStream();			              
        	      
        	      if(r != null)
        	      {
        	        // read returns -1 at end of stream, which ends the loop, and each pass appends
        	        // only the rerea characters actually read. A 2500-character CLOB read in full
        	        // chunks takes passes of 1000, 1000 and 500.
        	        while((rerea=r.read(tmpbuffer))>0)
        	          sb.append(tmpbuffer,0,rerea);
        	        value += sb.toString();
        	      }
        	      else
        	        value += "<@n@>";
        	    }
        	    finally
        	    {
        	      // The reader is closed even when reading fails, and a close error is ignored so
        	      // it cannot hide the original exception.
        	      try{if(r != null)r.close();}catch(Exception e){}
        	      if(cl != null)cl = null;
        	    }
        	    break;
        	  }
        	  // 그 외 DBMS 는 문자열로 처리
      	  	case Types.NCHAR :
      	  	case Types.NVARCHAR :
      	  	case Types.ROWID :
      	  	case Types.BIT :
      	  	case Types.NULL :
      	  	case Types.CHAR :
      	  	case Types.VARCHAR :
      	  	case Types.BOOLEAN :
      	  	case Types.OTHER :
     	        // getString is called twice, once for the NULL test and once for the value; only a
     	        // SQL NULL becomes "<@n@>", while an empty string adds nothing between the
     	        // separators.
     	        value += rs.getString(ii) == null?"<@n@>":rs.getString(ii);
      	  		break;
      	  	case Types.TINYINT :
      	  	case Types.BIGINT :
      	  	case Types.NUMERIC :
      	  	case Types.DECIMAL :
      	  	case Types.INTEGER :
      	  	case Types.SMALLINT :
      	  	case Types.FLOAT :
      	  	case Types.REAL :
      	  	case Types.DOUBLE :	  		
      	  		// The NULL test uses getObject, so a stored 0 is written as "0" and only a SQL
      	  		// NULL becomes "<@n@>"; the written text itself comes from getString.
      	  		value += rs.getObject(ii) == null?"<@n@>":rs.getString(ii);
    		  	  break;
      	  	case 9 :
      	  	case Types.DATE   :
      	  		// DATE values are read as timestamps and cut to yyyyMMdd by dtformat, so any time
      	  		// of day is dropped; a NULL date becomes cloger.getDate("YYYYMMDD").
      	  		if ( rs.getObject(ii) != null  )
      	  			value += dtformat.format(rs.getTimestamp(ii));
      	  		else     
      	  			value += cloger.getDate("YYYYMMDD");
      	  		break;
      	  	case Types.TIME   :
      	  	case Types.TIMESTAMP : 
      	  		// TIME and TIMESTAMP values keep second precision through sdformat's 14-digit
      	  		// pattern, fractions of a second are not written, and a NULL becomes
      	  		// cloger.getDate("YYYYMMDDHH24MISS").
      	  		if ( rs.getObject(ii) != null  )
      	  			value += sdformat.format(rs.getTimestamp(ii));
      	  		else     
      	  			value += cloger.getDate("YYYYMMDDHH24MISS");
				    	break;
        	// Binary and other unlisted types export only the "<@n@>" marker, so their contents
        	// are not carried in the file.
        	default :
 		  	    value += "<@n@>"; 
  	    	  break;  
     	    } // end of switch
				} // end of for
				
        // "<@r@>" ends every row, including the last, so the restore split yields one piece per
        // row; String.split discards the empty remainder after the final terminator.
        buffer.append(value + "<@r@>");
				
				// The buffer is flushed after row number maxscan whenever maxscan is a non-zero
				// multiple of 2000. So the first write comes after 2001 rows (indexes 0 to 2000),
				// and later writes come every 2000 rows, bounding memory on large tables.
				if ( maxscan > 0 && maxscan % 2000 == 0 )
				{
					// getBytes uses the platform default charset, and the restore methods decode
					// with ByteArrayOutputStream.toString, which also uses the default. Export and
					// restore must therefore run with the same default charset for non-ASCII text
					// to survive.
					fos.write(buffer.toString().getBytes());
					buffer.setLength(0);			
				}		
				
				cnt++;
			} // end of while
			
			// Rows left after the last flush are written here. An empty result set writes nothing,
			// which leaves an empty file and a return value of 0.
			if ( buffer.length() > 0 )
			{
				fos.write(buffer.toString().getBytes());
				buffer.setLength(0);
			}
			
			cloger.debug("ResultSet Count = " + maxscan);
			
			return cnt;
		}
		catch ( Exception e ) {
			// Errors are logged and rethrown; rows already flushed stay in the file, so a failed
			// export can leave a partial file behind.
			cloger.error(e);
			throw e;
		}
		finally {
			// The stream is closed in finally, so the file handle is released even when the export
			// fails.
			try {
				if ( fos!= null) fos.close(); fos=null;
			}
			catch ( Exception ign ) { // nothing
			}
			
			try {
				if ( buffer != null ) buffer = null;
			}
			catch ( Exception ign ) { // nothing
			}
			
		}
	} // end of dataRepository

	/**
	 * 권한 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreAuthority(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_AUTHORITY from an export file. Each non-empty row is split into seven
		// fields, and the four codes in fields 0 to 3 form the key: the row joins the UPDATE batch
		// when exist finds the key and the INSERT batch otherwise. The method returns the sum of
		// the two statements' getUpdateCount values after their batches run, not the per-row
		// arrays that executeBatch returns.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer  			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// Placeholder order here is the order of fields in each backup row, so cols[0] to
			// cols[6] bind straight to parameters 1 to 7.
			query  					 = "INSERT INTO MTX_AUTHORITY ("
											+ "AUTH_SUBJECT_CODE"
											+ ",AUTH_OBJECT_CODE"
											+ ",SUBJECT_CODE"
											+ ",OBJECT_CODE"
											+ ",AUTHORITY_NO"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?,?,?) ";
	      pstmt_ins  		= dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				// The UPDATE lists the three non-key columns first and the four key columns in its
				// WHERE clause, which is why the bindings below put cols[4] to cols[6] before
				// cols[0] to cols[3].
				query  	=   "UPDATE MTX_AUTHORITY SET "
										+ "AUTHORITY_NO=?"
										+ ",CREATE_DATE=?"
										+ ",MODIFY_DATE=? "
										+ "WHERE AUTH_SUBJECT_CODE=? "
										+ "AND AUTH_OBJECT_CODE=? "
										+ "AND SUBJECT_CODE=? "
										+ "AND OBJECT_CODE=? ";		
				pstmt_upd = dbcontext.prepareStatement(query);
				pstmt_upd.setFetchSize(1000);
				
				// The count query is kept as text and prepared again for every row, because exist
				// binds and executes it and the statement is closed right after each use.
				query  	 = "SELECT	count(*) CNT "
									+ "FROM	MTX_AUTHORITY "
									+ "WHERE	AUTH_SUBJECT_CODE = ? "
									+ "AND	AUTH_OBJECT_CODE = ? "
									+ "AND	SUBJECT_CODE = ? "
									+ "AND	OBJECT_CODE = ? ";								
							    
			    // The whole file is read into one byte array sized from file.length() cast to int,
			    // so the file has to fit into a single Java array; an empty file gives a
			    // zero-length array.
			    file     = new File(filepath);			    
			    len      = (int)file.length();
			    fis      = new FileInputStream(file);
			    buffer   = new byte[len];
			    // If the first read returns fewer bytes than the file length, a second read
			    // continues from the offset where the first stopped.
			    rerea    = fis.read(buffer,0,len);
			    
			    if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			    // The bytes go into a ByteArrayOutputStream so that toString can decode them with
			    // the platform default charset, the same one dataRepository used to encode them.
			    baos     = new ByteArrayOutputStream(); 
			    baos.write(buffer,0,len);
				
			    /////////////////////////////////////
			    rows 								 = baos.toString().split("<@r@>");
			    
			    // Splitting on "<@r@>" gives one piece per exported row. String.split drops the
			    // empty piece after the final terminator, and pieces that Util.isEmpty rejects are
			    // skipped.
			    for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    {	
			    	if ( !Util.isEmpty(rows[maxscan]) )
			    	{
			    		
			    		// "<@n@>" markers are removed before the split, so NULL columns arrive as
			    		// empty strings. String.split also drops trailing empty strings, so a
			    		// seven-field row whose last two values were NULL yields only five
			    		// entries. Reading cols[5] or cols[6] then throws
			    		// ArrayIndexOutOfBoundsException, which is logged and rethrown before any
			    		// batch runs.
			    		cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      	cloger.debug("AUTH_SUBJECT_CODE: "+cols[0] + ", AUTH_OBJECT_CODE: " + cols[1] + ", SUBJECT_CODE: " + cols[2] + ", OBJECT_CODE: " + cols[3]);
			      	
			      	pstmt_sel = dbcontext.prepareStatement(query);
			      	// exist binds the four codes in WHERE order. It returns 0 when the count query
			      	// fails, so a row whose lookup errors is sent to the INSERT batch.
			      	cnt 		= exist(4, cols[0], cols[1], cols[2], cols[3], pstmt_sel);
    				// Closed at once because a fresh statement is prepared for the next row.
    				if(pstmt_sel != null ) pstmt_sel.close();
			          
					    // All counts are taken before either batch runs. If the file holds the
					    // same key twice and the database does not, both rows go to the INSERT
					    // batch.
					    if ( cnt > 0 )
					    {
					      cloger.debug("UPDATE: count = " + cnt);
											    	
					    	// UPDATE => AUTHORITY_NO,CREATE_DATE,MODIFY_DATE
					    	pstmt_upd.setInt(1, Util.getFilter(cols[4],0));
					    	// AUTHORITY_NO comes from Util.getFilter with 0 passed as its default,
					    	// and both dates pass through Util.sqlDate; the key codes bind last to
					    	// match the WHERE clause.
					    	pstmt_upd.setDate(2, Util.sqlDate(cols[5]));
					    	pstmt_upd.setDate(3, Util.sqlDate(cols[6]));
					    	pstmt_upd.setString(4, cols[0]);
					    	pstmt_upd.setString(5, cols[1]);
					    	pstmt_upd.setString(6, cols[2]);
					    	pstmt_upd.setString(7, cols[3]);
					    	pstmt_upd.addBatch();
				    	}
					    else {						    
	      			  cloger.debug("INSERT: count = " + cnt);
	      			  
					  	// INSERT => AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE
	      			  pstmt_ins.setString(1, cols[0]);
	      			  pstmt_ins.setString(2, cols[1]);
	      			  pstmt_ins.setString(3, cols[2]);
	      			  pstmt_ins.setString(4, cols[3]);
	      			  pstmt_ins.setInt(5, Util.getFilter(cols[4],0));
	      			  pstmt_ins.setDate(6, Util.sqlDate(cols[5]));
	      			  pstmt_ins.setDate(7, Util.sqlDate(cols[6]));
	      			  pstmt_ins.addBatch();
				    }	
			    	} // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			    } // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			    // Nothing is written until both batches run here, inserts first; whether they
			    // commit together depends on the auto-commit setting of the caller's connection.
			    pstmt_ins.executeBatch();
			    pstmt_upd.executeBatch();    
			    
			    cnt   = pstmt_ins.getUpdateCount() + pstmt_upd.getUpdateCount();
			    
			    return cnt;
		}
		catch ( Exception e ) {
			// Errors are logged and rethrown; if one batch already ran, its changes are left to
			// the caller's commit or rollback.
			cloger.error(e);
			throw e;
		}
		finally
		{
			// Local references are cleared, and the file stream and statements are closed, each in
			// its own try so one failing close does not stop the rest.
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}		
		}
	}
	
	/**
	 * 분류 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreCategory(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_CATEGORY with the same read, split and per-row lookup as restoreAuthority,
		// keyed on CATS_CODE alone; each row carries eight fields in INSERT column order.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer  			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// Fields map to parameters by position: CATS_CODE is field 0, depth (field 2) and
			// sequence (field 4) are integers, and the two dates are fields 6 and 7.
			query  					 = "INSERT INTO MTX_CATEGORY ("
											+ "CATS_CODE"
											+ ",CATS_NAME"
											+ ",CATS_DEPTH"
											+ ",PARENT_CATS_CODE"
											+ ",CATS_SEQ"
											+ ",OWNER_CODE"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?,?,?,?) ";
	      pstmt_ins  		= dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				query  	=   "UPDATE MTX_CATEGORY SET "
										+ "CATS_NAME=?"
										+ ",CATS_DEPTH=?"
										+ ",PARENT_CATS_CODE=?"
										+ ",CATS_SEQ=?"
										+ ",OWNER_CODE=?"
										+ ",CREATE_DATE=?"
										+ ",MODIFY_DATE=? "
										+ "WHERE CATS_CODE=? ";
				pstmt_upd = dbcontext.prepareStatement(query);
				pstmt_upd.setFetchSize(1000);
				
				// Single-key count query; exist binds only its first placeholder when called with
				// 1.
				query  	 	= "SELECT	count(*) CNT "
									+ "FROM	MTX_CATEGORY "
									+ "WHERE	CATS_CODE = ? ";								
							    
			    file     = new File(filepath);			    
			    len      = (int)file.length();
			    fis      = new FileInputStream(file);
			    buffer   = new byte[len];
			    rerea    = fis.read(buffer,0,len);
			    
			    if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			    baos     = new ByteArrayOutputStream(); 
			    baos.write(buffer,0,len);
				
			    /////////////////////////////////////
			    rows = baos.toString().split("<@r@>");
			    
			    for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    {	
			    	if ( !Util.isEmpty(rows[maxscan]) )
			    	{
			    		cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      	cloger.debug("CATS_CODE: "+cols[0]);
			      	
			      	pstmt_sel = dbcontext.prepareStatement(query);
			      	// exist(1, ...) binds cols[0] alone and ignores the three null codes.
			      	cnt 	 		= exist(1, cols[0], null, null, null, pstmt_sel);
    				if ( pstmt_sel != null ) pstmt_sel.close();
			          
					    if ( cnt > 0 )
					    {
					      cloger.debug("UPDATE: count = " + cnt);
											    	
					    	// UPDATE => CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE
					    	pstmt_upd.setString(1, cols[1]);
					    	// Depth and sequence go through Util.getFilter with 0 passed as the
					    	// default. Parameter n reads field n for parameters 1 to 7, and
					    	// CATS_CODE binds last as the WHERE key.
					    	pstmt_upd.setInt(2, Util.getFilter(cols[2],0));
					    	pstmt_upd.setString(3, cols[3]);
					    	pstmt_upd.setInt(4, Util.getFilter(cols[4],0));
					    	pstmt_upd.setString(5, cols[5]);
					    	pstmt_upd.setDate(6, Util.sqlDate(cols[6]));
					    	pstmt_upd.setDate(7, Util.sqlDate(cols[7]));
					    	pstmt_upd.setString(8, cols[0]);
					    	pstmt_upd.addBatch();
				    	}
					    else {						    
	      			  cloger.debug("INSERT: count = " + cnt);
	      			  
					  	// INSERT => CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE
	      			  pstmt_ins.setString(1, cols[0]);
	      			  pstmt_ins.setString(2, cols[1]);
	      			  pstmt_ins.setInt(3, Util.getFilter(cols[2],0));
	      			  pstmt_ins.setString(4, cols[3]);
	      			  pstmt_ins.setInt(5, Util.getFilter(cols[4],0));
	      			  pstmt_ins.setString(6, cols[5]);
	      			  pstmt_ins.setDate(7, Util.sqlDate(cols[6]));
	      			  pstmt_ins.setDate(8, Util.sqlDate(cols[7]));
	      			  pstmt_ins.addBatch();
				    }	
			    	} // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			    } // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			    // Inserts execute before updates, and both batches are built from the whole file
			    // first.
			    pstmt_ins.executeBatch();
			    pstmt_upd.executeBatch();    
			    
			    cnt   = pstmt_ins.getUpdateCount() + pstmt_upd.getUpdateCount();
			    
			    return cnt;
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}		
		}
	}
	
	/**
	 * 분류 리포트 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreCatsReport(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_CATS_REPORT keyed on the pair CATS_CODE and REPORT_CODE; each row carries
		// five fields: the two codes, the sequence and two dates.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer  			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			query  					 = "INSERT INTO MTX_CATS_REPORT ("
											+ "CATS_CODE"
											+ ",REPORT_CODE"
											+ ",REPORT_SEQ"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?) ";
	      pstmt_ins  		= dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				query  	=   "UPDATE MTX_CATS_REPORT SET "
										+ "REPORT_SEQ=?"
										+ ",CREATE_DATE=?"
										+ ",MODIFY_DATE=? "
										+ "WHERE CATS_CODE=? AND REPORT_CODE=?";
				pstmt_upd = dbcontext.prepareStatement(query);
				pstmt_upd.setFetchSize(1000);
				
				// The count query filters on both key columns, matching exist(2, ...), which binds
				// cols[0] and then cols[1].
				query  	 = "SELECT	count(*) CNT "
									+ "FROM	MTX_CATS_REPORT "
									+ "WHERE	CATS_CODE = ? "
									+ " AND REPORT_CODE=?";
							    
			    file     = new File(filepath);			    
			    len      = (int)file.length();
			    fis      = new FileInputStream(file);
			    buffer   = new byte[len];
			    rerea    = fis.read(buffer,0,len);
			    
			    if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			    baos     = new ByteArrayOutputStream(); 
			    baos.write(buffer,0,len);
				
			    /////////////////////////////////////
			    rows 		= baos.toString().split("<@r@>");
			    
			    for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    {	
			    	if ( !Util.isEmpty(rows[maxscan]) )
			    	{			    		
			    		cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      	cloger.debug("CATS_CODE: "+cols[0] + ", REPORT_CODE: " + cols[1]);
			      	
			      	pstmt_sel = dbcontext.prepareStatement(query);
			      	// Two-key lookup; only placeholders 1 and 2 are bound.
			      	cnt 	 		= exist(2, cols[0], cols[1], null, null, pstmt_sel);
    				if(pstmt_sel != null ) pstmt_sel.close();
			          
					    if ( cnt > 0 )
					    {
					      cloger.debug("UPDATE: count = " + cnt);
											    	
					    	// UPDATE => REPORT_SEQ,CREATE_DATE,MODIFY_DATE
					    	pstmt_upd.setInt(1, Util.getFilter(cols[2],0));
					    	// REPORT_SEQ, from field 2 through Util.getFilter, is the only changed
					    	// value besides the two dates; the pair of codes binds last for the
					    	// WHERE clause.
					    	pstmt_upd.setDate(2, Util.sqlDate(cols[3]));
					    	pstmt_upd.setDate(3, Util.sqlDate(cols[4]));
					    	pstmt_upd.setString(4, cols[0]);
					    	pstmt_upd.setString(5, cols[1]);
					    	pstmt_upd.addBatch();
				    	}
					    else {						    
	      			  cloger.debug("INSERT: count = " + cnt);
	      			  
					  	// INSERT => CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE
	      			  pstmt_ins.setString(1, cols[0]);
	      			  pstmt_ins.setString(2, cols[1]);
	      			  pstmt_ins.setInt(3, Util.getFilter(cols[2],0));
	      			  pstmt_ins.setDate(4, Util.sqlDate(cols[3]));
	      			  pstmt_ins.setDate(5, Util.sqlDate(cols[4]));
	      			  pstmt_ins.addBatch();
				    }	
			    	} // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			    } // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			    // The returned count is the sum of getUpdateCount from both statements after their
			    // batches run.
			    pstmt_ins.executeBatch();
			    pstmt_upd.executeBatch();    
			    
			    cnt   = pstmt_ins.getUpdateCount() + pstmt_upd.getUpdateCount();
			    
			    return cnt;
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}		
		}
	}
	
	/**
	 * 폴더 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreFolder(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_FOLDER keyed on FOLDER_CODE. Each row carries nine fields: depth (field 2)
		// and sequence (field 4) bind as integers, and FOLDER_PATH (field 5) binds as text.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer  			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// INSERT column order defines the field positions: code, name, depth, parent,
			// sequence, path, owner, then the two dates.
			query  					 = "INSERT INTO MTX_FOLDER ("
											+ "FOLDER_CODE"
											+ ",FOLDER_NAME"
											+ ",FOLDER_DEPTH"
											+ ",PARENT_FOLDER_CODE"
											+ ",FOLDER_SEQ"
											+ ",FOLDER_PATH"
											+ ",OWNER_CODE"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?,?,?,?,?) ";
	      pstmt_ins  		= dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				query  	=   "UPDATE MTX_FOLDER SET "
										+ "FOLDER_NAME=?"
										+ ",FOLDER_DEPTH=?"
										+ ",PARENT_FOLDER_CODE=?"
										+ ",FOLDER_SEQ=?"
										+ ",FOLDER_PATH=?"
										+ ",OWNER_CODE=?"
										+ ",CREATE_DATE=?"
										+ ",MODIFY_DATE=? "
										+ "WHERE FOLDER_CODE = ? ";
				pstmt_upd  = dbcontext.prepareStatement(query);
				pstmt_upd.setFetchSize(1000);
				
				query  	 = "SELECT	count(*) CNT "
									+ "FROM	MTX_FOLDER "
									+ "WHERE	FOLDER_CODE = ? ";
							    
			    file     = new File(filepath);			    
			    len      = (int)file.length();
			    fis      = new FileInputStream(file);
			    buffer   = new byte[len];
			    rerea    = fis.read(buffer,0,len);
			    
			    if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			    baos     = new ByteArrayOutputStream(); 
			    baos.write(buffer,0,len);
				
			    /////////////////////////////////////
			    rows 		= baos.toString().split("<@r@>");
			    
			    for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    {	
			    	if ( !Util.isEmpty(rows[maxscan]) )
			    	{
			    		cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      	cloger.debug("FOLDER_CODE: "+cols[0]);
			      	
			      	pstmt_sel = dbcontext.prepareStatement(query);
			      	// Single-key lookup on FOLDER_CODE.
			      	cnt 	 		= exist(1, cols[0], null, null, null, pstmt_sel);
    				if(pstmt_sel != null ) pstmt_sel.close();
			          
					    if ( cnt > 0 )
					    {
					      cloger.debug("UPDATE: count = " + cnt);
											    	
					    	// UPDATE => FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE
					    	pstmt_upd.setString(1, cols[1]);
					    	// In the UPDATE, parameter n reads field n for parameters 1 to 8,
					    	// because FOLDER_CODE moves from the first place to the WHERE clause
					    	// as parameter 9.
					    	pstmt_upd.setInt(2, Util.getFilter(cols[2],0));
					    	pstmt_upd.setString(3, cols[3]);
					    	pstmt_upd.setInt(4, Util.getFilter(cols[4],0));
					    	pstmt_upd.setString(5, cols[5]);
					    	pstmt_upd.setString(6, cols[6]);
					    	pstmt_upd.setDate(7, Util.sqlDate(cols[7]));
					    	pstmt_upd.setDate(8, Util.sqlDate(cols[8]));
					    	pstmt_upd.setString(9, cols[0]);
					    	pstmt_upd.addBatch();
				    	}
					    else {						    
	      			  cloger.debug("INSERT: count = " + cnt);
	      			  
					  	// INSERT => FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE	      			  	      			
	      			  pstmt_ins.setString(1, cols[0]);
	      			  pstmt_ins.setString(2, cols[1]);
	      			  pstmt_ins.setInt(3, Util.getFilter(cols[2],0));
	      			  pstmt_ins.setString(4, cols[3]);
	      			  pstmt_ins.setInt(5, Util.getFilter(cols[4],0));
	      			  pstmt_ins.setString(6, cols[5]);
	      			  pstmt_ins.setString(7, cols[6]);
	      			  pstmt_ins.setDate(8, Util.sqlDate(cols[7]));
	      			  pstmt_ins.setDate(9, Util.sqlDate(cols[8]));
	      			  pstmt_ins.addBatch();
				    }	
			    	} // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			    } // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )

			    // Batches run only after the whole file is parsed.
			    pstmt_ins.executeBatch();
			    pstmt_upd.executeBatch();    
			    
			    cnt   = pstmt_ins.getUpdateCount() + pstmt_upd.getUpdateCount();
			    
			    return cnt;
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}		
		}
	}
	
	/**
	 * 사용자 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreUser(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_USER keyed on USER_CODE; each row carries eighteen fields in INSERT column
		// order, with USER_PWD as field 2.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer  			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// Field positions: code 0, name 1, password 2, role number 3, org 4, failure count 5,
			// lock flag 6, description 7, start and end dates 8 and 9, five attributes 10 to 14,
			// sequence 15, and creation and modification dates 16 and 17.
			query  					 = 	"INSERT INTO MTX_USER ("
											+ "USER_CODE"
											+ ",USER_NAME"
											+ ",USER_PWD"
											+ ",USER_ROLE_NO"
											+ ",ORG_CODE"
											+ ",PWD_FAILCNT"
											+ ",LOCK_FLAG"
											+ ",USER_DESC"
											+ ",START_DATE "
											+ ",END_DATE"
											+ ",ATTRIBUTE1"
											+ ",ATTRIBUTE2"
											+ ",ATTRIBUTE3"
											+ ",ATTRIBUTE4"
											+ ",ATTRIBUTE5"
											+ ",USER_SEQ"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
	      pstmt_ins  		= dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				// The UPDATE has no USER_PWD column, so restoring over an existing user keeps its
				// current password; only new users take the password from the file.
				query  	=   "UPDATE MTX_USER SET "
										+ "USER_NAME=?"
										+ ",USER_ROLE_NO=?"
										+ ",ORG_CODE=?"
										+ ",PWD_FAILCNT=?"
										+ ",LOCK_FLAG=?"
										+ ",USER_DESC=?"
										+ ",START_DATE=? "
										+ "		,END_DATE=?"
										+ ",ATTRIBUTE1=?"
										+ ",ATTRIBUTE2=?"
										+ ",ATTRIBUTE3=?"
										+ ",ATTRIBUTE4=?"
										+ ",ATTRIBUTE5=?"
										+ ",USER_SEQ=?" 
										+ ",CREATE_DATE=?" 
										+ ",MODIFY_DATE=? " 
										+ "WHERE	USER_CODE=? ";								
				
				pstmt_upd  = dbcontext.prepareStatement(query);
				pstmt_ins.setFetchSize(1000);
				
				query  	 = "SELECT	count(*) CNT "
									+ "FROM	MTX_USER "
									+ "WHERE	USER_CODE = ? ";
							    
			    file     = new File(filepath);			    
			    len      = (int)file.length();
			    fis      = new FileInputStream(file);
			    buffer   = new byte[len];
			    rerea    = fis.read(buffer,0,len);
			    
			    if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			    baos     = new ByteArrayOutputStream(); 
			    baos.write(buffer,0,len);
				
			    /////////////////////////////////////
			    rows 		= baos.toString().split("<@r@>");
			    
			    for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    {	
			    	if ( !Util.isEmpty(rows[maxscan]) )
			    	{
			    		
			    		cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      	cloger.debug("USER_CODE: "+cols[0]);
			      	
			      	pstmt_sel = dbcontext.prepareStatement(query);
			      	// Single-key lookup on USER_CODE.
			      	cnt 	 		= exist(1, cols[0], null, null, null, pstmt_sel);
    				if(pstmt_sel != null ) pstmt_sel.close();
			          
					    if ( cnt > 0)
					    {
	      			  cloger.debug("UPDATE: count = " + cnt);
	      			  
	      			  // UPDATE =>USER_NAME,USER_ROLE_NO,ORG_CODE,PWD_FAILCNT,LOCK_FLAG,USER_DESC,START_DATE,END_DATE,ATTRIBUTE1,ATTRIBUTE2,ATTRIBUTE3,ATTRIBUTE4,ATTRIBUTE5,USER_SEQ,CREATE_DATE,MODIFY_DATE
	      			  pstmt_upd.setString(1, cols[1]);
	      			  // Field 2, the password, is skipped. From parameter 2 through 16, parameter
	      			  // n reads field n + 1 (role number from field 3, org from field 4, and so
	      			  // on), and USER_CODE binds last as parameter 17.
	      			  pstmt_upd.setInt(2, Util.getFilter(cols[3],0));
	      			  pstmt_upd.setString(3, cols[4]);
	      			  pstmt_upd.setInt(4, Util.getFilter(cols[5],0));
	      			  pstmt_upd.setString(5, cols[6]);
	      			  pstmt_upd.setString(6, cols[7]);
	      			  pstmt_upd.setDate(7, Util.sqlDate(cols[8]));
	      			  pstmt_upd.setDate(8, Util.sqlDate(cols[9]));
	      			  pstmt_upd.setString(9, cols[10]);
	      			  pstmt_upd.setString(10, cols[11]);
	      			  pstmt_upd.setString(11, cols[12]);
	      			  pstmt_upd.setString(12, cols[13]);
	      			  pstmt_upd.setString(13, cols[14]);
	      			  pstmt_upd.setInt(14, Util.getFilter(cols[15],0));
	      			  pstmt_upd.setDate(15, Util.sqlDate(cols[16]));
	      			  pstmt_upd.setDate(16, Util.sqlDate(cols[17]));
	      			  pstmt_upd.setString(17, cols[0]);  
	      			
					    	pstmt_upd.addBatch();
					    	
				    	}
					    else {						    
	      			  cloger.debug("INSERT: count = " + cnt);
	      			  
	      			  // INSERT => USER_CODE,USER_NAME,USER_PWD,USER_ROLE_NO,ORG_CODE,PWD_FAILCNT,LOCK_FLAG,USER_DESC,START_DATE,END_DATE,ATTRIBUTE1,ATTRIBUTE2,ATTRIBUTE3,ATTRIBUTE4,ATTRIBUTE5,USER_SEQ,CREATE_DATE,MODIFY_DATE
	      			  pstmt_ins.setString(1, cols[0]);
	      			  pstmt_ins.setString(2, cols[1]);
	      			  // New users get the password text exactly as it was exported in field 2.
	      			  pstmt_ins.setString(3, cols[2]);
	      			  pstmt_ins.setInt(4, Util.getFilter(cols[3],0));
	      			  pstmt_ins.setString(5, cols[4]);
	      			  pstmt_ins.setInt(6, Util.getFilter(cols[5],0));
	      			  pstmt_ins.setString(7, cols[6]);
	      			  pstmt_ins.setString(8, cols[7]);	      			  	      			 
	      			  pstmt_ins.setDate(9, Util.sqlDate(cols[8]));
	      			  pstmt_ins.setDate(10, Util.sqlDate(cols[9]));
	      			  pstmt_ins.setString(11, cols[10]);
	      			  pstmt_ins.setString(12, cols[11]);
	      			  pstmt_ins.setString(13, cols[12]);
	      			  pstmt_ins.setString(14, cols[13]);
	      			  pstmt_ins.setString(15, cols[14]);
	      			  pstmt_ins.setInt(16, Util.getFilter(cols[15],0));
	      			  pstmt_ins.setDate(17, Util.sqlDate(cols[16]));
	      			  pstmt_ins.setDate(18, Util.sqlDate(cols[17]));	      			  
	      			  pstmt_ins.addBatch();
				    }	
			    	} // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			    } // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			    // Inserts run before updates, and nothing reaches the database until the whole
			    // file has been parsed.
			    pstmt_ins.executeBatch();
			    pstmt_upd.executeBatch();    
			    
			    cnt   = pstmt_ins.getUpdateCount() + pstmt_upd.getUpdateCount();
			    
			    return cnt;
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}		
		}
	}

	
	/**
	 * 조직 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreOrg(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_ORG keyed on ORG_CODE; each row carries seven fields, with ORG_DEPTH in
		// field 1 bound as an integer.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer  			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// The column order puts ORG_DEPTH before ORG_NAME, so field 1 is the depth and field 2
			// the name.
			query  					 = "INSERT INTO MTX_ORG ("
											+ "ORG_CODE"
											+ ",ORG_DEPTH"
											+ ",ORG_NAME"
											+ ",PARENT_ORG_CODE"
											+ ",ORG_DESC"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?,?,?) ";
	      pstmt_ins  		= dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				query  	=   "UPDATE MTX_ORG SET "
										+ "ORG_DEPTH=?"
										+ ",ORG_NAME=?"
										+ ",PARENT_ORG_CODE=?"
										+ ",ORG_DESC=?"
										+ ",CREATE_DATE=?"
										+ ",MODIFY_DATE=? "
										+ "WHERE ORG_CODE=? ";
				pstmt_upd  = dbcontext.prepareStatement(query);
				pstmt_upd.setFetchSize(1000);
				
				query  	 = "SELECT	count(*) CNT "
									+ "FROM	MTX_ORG "
									+ "WHERE	ORG_CODE = ? ";
							    
			    file     = new File(filepath);			    
			    len      = (int)file.length();
			    fis      = new FileInputStream(file);
			    buffer   = new byte[len];
			    rerea    = fis.read(buffer,0,len);
			    
			    if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			    baos     = new ByteArrayOutputStream(); 
			    baos.write(buffer,0,len);
				
			    /////////////////////////////////////
			    rows 		= baos.toString().split("<@r@>");
			    
			    for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    {	
			    	if ( !Util.isEmpty(rows[maxscan]) )
			    	{
			    		
			    		cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      	cloger.debug("ORG_CODE: "+cols[0]);
			      	
			      	pstmt_sel = dbcontext.prepareStatement(query);
			      	// Single-key lookup on ORG_CODE.
			      	cnt 	 		= exist(1, cols[0], null, null, null, pstmt_sel);
    				if(pstmt_sel != null ) pstmt_sel.close();
			          
					    if ( cnt > 0 )
					    {
					      // The update path binds depth, name, parent, description and dates from
					      // fields 1 to 6, then ORG_CODE from field 0 for the WHERE clause.
					      cloger.debug("UPDATE: count = " + cnt);
											    	
					    	// UPDATE => ORG_DEPTH,ORG_NAME,PARENT_ORG_CODE,ORG_DESC,CREATE_DATE,MODIFY_DATE					    	
					    	pstmt_upd.setInt(1, Util.getFilter(cols[1],0));
					    	pstmt_upd.setString(2, cols[2]);
					    	pstmt_upd.setString(3, cols[3]);
					    	pstmt_upd.setString(4, cols[4]);
					    	pstmt_upd.setDate(5, Util.sqlDate(cols[5]));
					    	pstmt_upd.setDate(6, Util.sqlDate(cols[6]));
					    	pstmt_upd.setString(7, cols[0]);
					    	pstmt_upd.addBatch();
					    	
				    	}
					    else {						    
	      			  cloger.debug("INSERT: count = " + cnt);
	      			  
					  	// INSERT => ORG_CODE,ORG_DEPTH,ORG_NAME,PARENT_ORG_CODE,ORG_DESC,CREATE_DATE,MODIFY_DATE
	      			  pstmt_ins.setString(1, cols[0]);
	      			  // The insert path keeps the file order exactly: parameter n reads field n -
	      			  // 1, with depth parsed through Util.getFilter.
	      			  pstmt_ins.setInt(2, Util.getFilter(cols[1],0));
	      			  pstmt_ins.setString(3, cols[2]);
	      			  pstmt_ins.setString(4, cols[3]);
	      			  pstmt_ins.setString(5, cols[4]);
	      			  pstmt_ins.setDate(6, Util.sqlDate(cols[5]));
	      			  pstmt_ins.setDate(7, Util.sqlDate(cols[6]));	      			  
	      			  pstmt_ins.addBatch();

				    }	
			    	} // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			    } // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			    // Both batches run only after every row has been classified.
			    pstmt_ins.executeBatch();
			    pstmt_upd.executeBatch();    
			    
			    cnt   = pstmt_ins.getUpdateCount() + pstmt_upd.getUpdateCount();
			    
			    return cnt;
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}		
		}
	}
	
	/**
	 * 그룹 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreGroup(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_GROUP keyed on GROUP_CODE; each row carries seven fields, all bound as text
		// except the two dates in fields 5 and 6.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer  			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// GROUP_FLAG is bound with setString rather than as a number, so its text goes to the
			// database exactly as exported.
			query  					 = "INSERT INTO MTX_GROUP ("
											+ "GROUP_CODE"
											+ ",GROUP_NAME"
											+ ",GROUP_FLAG"
											+ ",ORG_CODE"
											+ ",GROUP_DESC"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?,?,?) ";
	      pstmt_ins  		= dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				query  	=   "UPDATE MTX_GROUP SET "
										+ "GROUP_NAME=?"
										+ ",GROUP_FLAG=?"
										+ ",ORG_CODE=?"
										+ ",GROUP_DESC=?"
										+ ",CREATE_DATE=?"
										+ ",MODIFY_DATE=? "
										+ "WHERE GROUP_CODE=? ";
				pstmt_upd  = dbcontext.prepareStatement(query);
				pstmt_ins.setFetchSize(1000);
				
				query  	 = "SELECT	count(*) CNT "
									+ "FROM	MTX_GROUP "
									+ "WHERE	GROUP_CODE = ? ";
							    
			    file     = new File(filepath);			    
			    len      = (int)file.length();
			    fis      = new FileInputStream(file);
			    buffer   = new byte[len];
			    rerea    = fis.read(buffer,0,len);
			    
			    if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			    baos     = new ByteArrayOutputStream(); 
			    baos.write(buffer,0,len);
				
			    /////////////////////////////////////
			    rows 		= baos.toString().split("<@r@>");
			    
			    for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    {	
			    	if ( !Util.isEmpty(rows[maxscan]) )
			    	{
			    		cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      	cloger.debug("GROUP_CODE: "+cols[0]);
			      	
			      	pstmt_sel = dbcontext.prepareStatement(query);
			      	// Single-key lookup on GROUP_CODE.
			      	cnt 	 		= exist(1, cols[0], null, null, null, pstmt_sel);
    				if(pstmt_sel != null ) pstmt_sel.close();
			          
					    if ( cnt > 0 )
					    {
					      cloger.debug("UPDATE: count = " + cnt);
											    	
					    	// UPDATE => GROUP_NAME,GROUP_FLAG,ORG_CODE,GROUP_DESC,CREATE_DATE,MODIFY_DATE
					    	pstmt_upd.setString(1, cols[1]);
					    	// Fields 1 to 4 fill name, flag, org and description, the dates
					    	// follow, and GROUP_CODE binds last.
					    	pstmt_upd.setString(2, cols[2]);
					    	pstmt_upd.setString(3, cols[3]);
					    	pstmt_upd.setString(4, cols[4]);
					    	pstmt_upd.setDate(5, Util.sqlDate(cols[5]));
					    	pstmt_upd.setDate(6, Util.sqlDate(cols[6]));
					    	pstmt_upd.setString(7, cols[0]);
					    	pstmt_upd.addBatch();
					    	
				    	}
					    else {						    
	      			  cloger.debug("INSERT: count = " + cnt);
	      			  
					  	// INSERT => GROUP_CODE,GROUP_NAME,GROUP_FLAG,ORG_CODE,GROUP_DESC,CREATE_DATE,MODIFY_DATE
	      			  pstmt_ins.setString(1, cols[0]);
	      			  pstmt_ins.setString(2, cols[1]);
	      			  pstmt_ins.setString(3, cols[2]);
	      			  pstmt_ins.setString(4, cols[3]);
	      			  pstmt_ins.setString(5, cols[4]);
	      			  pstmt_ins.setDate(6, Util.sqlDate(cols[5]));
	      			  pstmt_ins.setDate(7, Util.sqlDate(cols[6]));	      			  
	      			  pstmt_ins.addBatch();

				    }	
			    	} // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			    } // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			    // Inserts run, then updates, after the whole file is parsed.
			    pstmt_ins.executeBatch();
			    pstmt_upd.executeBatch();    
			    
			    cnt   = pstmt_ins.getUpdateCount() + pstmt_upd.getUpdateCount();
			    
			    return cnt;
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}		
		}
	}
	
	/**
	 * 사용자-그룹 링크 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreGroupLink(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_GROUP_LINK, the user-to-group pairs, through an INSERT batch alone. There
		// is no UPDATE statement, so the return value is the INSERT statement's update count only.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer  			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// Each row carries four fields: USER_CODE, GROUP_CODE and the two dates.
			query  					 = "INSERT INTO MTX_GROUP_LINK ("
											+ "USER_CODE"
											+ ",GROUP_CODE"											
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?) ";
	      pstmt_ins  		= dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				query  	 = "SELECT	count(*) CNT "
									+ "FROM	MTX_GROUP_LINK "
									+ "WHERE	USER_CODE = ? "
									+ "AND	GROUP_CODE = ? ";
							    
			    file     = new File(filepath);			    
			    len      = (int)file.length();
			    fis      = new FileInputStream(file);
			    buffer   = new byte[len];
			    rerea    = fis.read(buffer,0,len);
			    
			    if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			    baos     = new ByteArrayOutputStream(); 
			    baos.write(buffer,0,len);
				
			    /////////////////////////////////////
			    rows 		= baos.toString().split("<@r@>");
			    
			    for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    {	
			    	if ( !Util.isEmpty(rows[maxscan]) )
			    	{
			    		cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      	cloger.debug("MTX_GROUP_LINK: "+cols[0]+", GROUP_CODE: "+cols[1]);			      
			      	pstmt_sel = dbcontext.prepareStatement(query);
			      	// Lookup on the USER_CODE and GROUP_CODE pair.
			      	cnt 	 		= exist(2, cols[0], cols[1], null, null, pstmt_sel);
    				if(pstmt_sel != null ) pstmt_sel.close();
			          
					    // 이미 존재하는 링크는 건너뜀
					    if ( cnt <= 0 )
					    {						    
	      			  cloger.debug("INSERT: count = " + cnt);
	      			  
					  	// INSERT => USER_CODE,GROUP_CODE,CREATE_DATE,MODIFY_DATE
	      			  pstmt_ins.setString(1, cols[0]);
	      			  pstmt_ins.setString(2, cols[1]);	      			  
	      			  pstmt_ins.setDate(3, Util.sqlDate(cols[2]));
	      			  pstmt_ins.setDate(4, Util.sqlDate(cols[3]));	      			  
	      			  pstmt_ins.addBatch();

				    }	
			    	} // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			    } // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			    // Every lookup runs before the batch, so a pair that appears twice in the file and
			    // is absent from the database is added to the batch twice.
			    pstmt_ins.executeBatch();
			    cnt   = pstmt_ins.getUpdateCount();
			    
			    return cnt;
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}					
		}
	}
	
	/**
	 * 리포트 속성 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreProperty(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_PROPERTY keyed on REPORT_CODE and SHEET_CODE. Each row carries nineteen
		// fields: REPORT_SIZE (field 11) and EXEC_TIME (field 16) bind as integers, and fields 14,
		// 15, 17 and 18 bind as dates.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer  			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// Field positions follow this column list, starting with the two key codes.
			query  					 = "INSERT INTO MTX_PROPERTY ("
											+ "REPORT_CODE"
											+ ",SHEET_CODE"
											+ ",DBMS_CODE"
											+ ",CONNECTION_CODE"
											+ ",REPORT_ISACTIVE"
											+ ",SHEET_NAME"
											+ ",SQL_TEXT"
											+ ",XML_TEXT "
											+ ",SP_FLAG"
											+ ",SP_NAME"
											+ ",REPORT_PATH"
											+ ",REPORT_SIZE"
											+ ",REPORT_TEXT"
											+ ",ATTRIBUTE1"
											+ ",SQL_START_TIME"
											+ ",SQL_END_TIME"
											+ ",EXEC_TIME"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
	      pstmt_ins  		= dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				query  	= "UPDATE MTX_PROPERTY SET "
										+ "DBMS_CODE=?"
										+ ",CONNECTION_CODE=?"
										+ ",REPORT_ISACTIVE=?"
										+ ",SHEET_NAME=?"
										+ ",SQL_TEXT=?"
										+ ",XML_TEXT=? "
										+ ",SP_FLAG=?"
										+ ",SP_NAME=?"
										+ ",REPORT_PATH=?"
										+ ",REPORT_SIZE=?"
										+ ",REPORT_TEXT=?"
										+ ",ATTRIBUTE1=?"
										+ ",SQL_START_TIME=?"
										+ ",SQL_END_TIME=? "
										+ ",EXEC_TIME=?"
										+ ",CREATE_DATE=?"
										+ ",MODIFY_DATE=? "
										+ "WHERE "
										+ " REPORT_CODE=? AND "
										+ " SHEET_CODE=? ";
				pstmt_upd  = dbcontext.prepareStatement(query);
				pstmt_upd.setFetchSize(1000);
				
				// Two-key count query used through exist(2, ...).
				query  	 = "SELECT	count(*) CNT "
									+ "FROM	MTX_PROPERTY "
									+ "WHERE	REPORT_CODE = ? "
									+ "AND	SHEET_CODE = ? ";
							    
			    file     = new File(filepath);			    
			    len      = (int)file.length();
			    fis      = new FileInputStream(file);
			    buffer   = new byte[len];
			    rerea    = fis.read(buffer,0,len);
			    
			    if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			    baos     = new ByteArrayOutputStream(); 
			    baos.write(buffer,0,len);
				
			    /////////////////////////////////////
			    rows 		= baos.toString().split("<@r@>");
			    
			    for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    {	
			    	if ( !Util.isEmpty(rows[maxscan]) )
			    	{
			    		cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      	cloger.debug("MTX_PROPERTY: "+cols[0]);
			      	pstmt_sel = dbcontext.prepareStatement(query);
			      	// The lookup binds cols[0] and cols[1].
			      	cnt 	 		= exist(2, cols[0], cols[1], null, null, pstmt_sel);
    				if(pstmt_sel != null ) pstmt_sel.close();
			          
					    if ( cnt > 0 )
					    {
					      cloger.debug("UPDATE: count = " + cnt);
					      
					      pstmt_upd.setString(1, cols[2]);
		      			  pstmt_upd.setString(2, cols[3]);
		      			  pstmt_upd.setString(3, cols[4]);	      			  	      			 
		      			  pstmt_upd.setString(4, cols[5]);
		      			  pstmt_upd.setString(5, cols[6]);
		      			  pstmt_upd.setString(6, cols[7]);
		      			  pstmt_upd.setString(7, cols[8]);
		      			  pstmt_upd.setString(8, cols[9]);
		      			  pstmt_upd.setString(9, cols[10]);  
		      			  // Update parameters 1 to 17 take fields 2 to 18 in order, so parameter n
		      			  // reads field n + 1; the two key codes bind as parameters 18 and 19.
		      			  pstmt_upd.setInt(10, Util.getFilter(cols[11],0));
		      			  pstmt_upd.setString(11, cols[12]);
		      			  pstmt_upd.setString(12, cols[13]);
		      			  pstmt_upd.setDate(13, Util.sqlDate(cols[14]));
		      			  pstmt_upd.setDate(14, Util.sqlDate(cols[15]));
		      			  pstmt_upd.setInt(15, Util.getFilter(cols[16],0)); 
		      			  pstmt_upd.setDate(16, Util.sqlDate(cols[17]));
		      			  pstmt_upd.setDate(17, Util.sqlDate(cols[18]));
		      			  pstmt_upd.setString(18, cols[0]);
		      			  pstmt_upd.setString(19, cols[1]);
		      			  pstmt_upd.addBatch();
					    	
				    	}
					    else {						    
	      			  cloger.debug("INSERT: count = " + cnt);
	      			  
	      			// INSERT => REPORT_CODE,SHEET_CODE,DBMS_CODE,CONNECTION_CODE,REPORT_ISACTIVE,SHEET_NAME,SQL_TEXT,XML_TEXT,SP_FLAG,SP_NAME,REPORT_PATH,REPORT_SIZE,REPORT_TEXT,ATTRIBUTE1,SQL_START_TIME,SQL_END_TIME,EXEC_TIME,CREATE_DATE,MODIFY_DATE
						  pstmt_ins.setString(1, cols[0]);
	      			  pstmt_ins.setString(2, cols[1]);
	      			  pstmt_ins.setString(3, cols[2]);
	      			  pstmt_ins.setString(4, cols[3]);
	      			  pstmt_ins.setString(5, cols[4]);	      			  	      			 
	      			  pstmt_ins.setString(6, cols[5]);
	      			  pstmt_ins.setString(7, cols[6]);
	      			  pstmt_ins.setString(8, cols[7]);
	      			  pstmt_ins.setString(9, cols[8]);
	      			  pstmt_ins.setString(10, cols[9]);  
	      			  pstmt_ins.setString(11, cols[10]);
	      			  pstmt_ins.setInt(12, Util.getFilter(cols[11],0));
	      			  pstmt_ins.setString(13, cols[12]);
	      			  pstmt_ins.setString(14, cols[13]);
	      			  pstmt_ins.setDate(15, Util.sqlDate(cols[14]));	      			  
	      			  pstmt_ins.setDate(16, Util.sqlDate(cols[15]));  
	      			  pstmt_ins.setInt(17, Util.getFilter(cols[16],0)); 
	      			  pstmt_ins.setDate(18, Util.sqlDate(cols[17]));
	      			  pstmt_ins.setDate(19, Util.sqlDate(cols[18]));		      			  
	      			  pstmt_ins.addBatch();
				    }	
			    	} // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			    } // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			    // Inserts run first, then updates.
			    pstmt_ins.executeBatch();
			    pstmt_upd.executeBatch();    
			    
			    cnt   = pstmt_ins.getUpdateCount() + pstmt_upd.getUpdateCount();
			    
			    return cnt;
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}					
		}
	}
	
	/**
	 * 리포트 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreReport(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_REPORT keyed on REPORT_CODE. Each row carries seventeen fields: REPORT_SEQ,
		// REPORT_SIZE, ACCESS_CNT and EXPECT_TIME bind as integers, and ACCESS_DATE and the two
		// trailing dates bind as dates.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer 			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// Field positions follow this column order: code 0, name 1, folder 2, sequence 3, path
			// 4, size 5, module 6, description 7, access count 8, access date 9, expected time 10,
			// attributes 11 and 12, owner 13, modifier 14, and dates 15 and 16.
			query  					 = "INSERT INTO MTX_REPORT ("
											+ "REPORT_CODE"
											+ ",REPORT_NAME"
											+ ",FOLDER_CODE"
											+ ",REPORT_SEQ"
											+ ",REPORT_PATH"
											+ ",REPORT_SIZE"
											+ ",MODULE_CODE"
											+ ",REPORT_DESC "
											+ ",ACCESS_CNT"
											+ ",ACCESS_DATE"
											+ ",EXPECT_TIME"
											+ ",ATTRIBUTE1"
											+ ",ATTRIBUTE2"
											+ ",OWNER_CODE"
											+ ",MODIFY_CODE"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
	      pstmt_ins  		= dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				query  	=  "UPDATE MTX_REPORT SET "
										+ "REPORT_NAME=?"
										+ ",FOLDER_CODE=?"
										+ ",REPORT_SEQ=?"
										+ ",REPORT_PATH=?"
										+ ",REPORT_SIZE=?"
										+ ",MODULE_CODE=?"
										+ ",REPORT_DESC=? "
										+ ",ACCESS_CNT=?"
										+ ",ACCESS_DATE=?"
										+ ",EXPECT_TIME=?"
										+ ",ATTRIBUTE1=?"
										+ ",ATTRIBUTE2=?"
										+ ",OWNER_CODE=?"
										+ ",MODIFY_CODE=?" 
										+ ",CREATE_DATE=?"
										+ ",MODIFY_DATE=? " 
										+ "WHERE REPORT_CODE=? ";
				pstmt_upd  = dbcontext.prepareStatement(query);
				pstmt_upd.setFetchSize(1000);
				
				query  	 = "SELECT	count(*) CNT "
									+ "FROM	MTX_REPORT "
									+ "WHERE	REPORT_CODE = ? ";				

				file     = new File(filepath);			    
			  len      = (int)file.length();
			  fis      = new FileInputStream(file);
			  buffer   = new byte[len];
			  rerea    = fis.read(buffer,0,len);
			    
			  if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			  baos     = new ByteArrayOutputStream(); 
			  baos.write(buffer,0,len);
			  
			  /////////////////////////////////////
			  rows 		= baos.toString().split("<@r@>");
			    
			  for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			  {	
			  	if ( !Util.isEmpty(rows[maxscan]) )
			  	{			    		
	      	  cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      cloger.debug("REPORT_CODE: "+cols[0]);
			      pstmt_sel = dbcontext.prepareStatement(query);
			      // Single-key lookup on REPORT_CODE.
			      cnt 	 		= exist(1, cols[0], null, null, null, pstmt_sel);
    				if(pstmt_sel != null ) pstmt_sel.close();
					    
    				if ( cnt > 0)
							{
	      		  cloger.debug("UPDATE: count = " + cnt);
	      		  
	      		  // UPDATE => REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC,ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE
	      		  pstmt_upd.setString(1, cols[1]);
	      		  pstmt_upd.setString(2, cols[2]);
	      		  // In the UPDATE each parameter n reads field n, because REPORT_CODE (field 0)
	      		  // moves to the WHERE clause as parameter 17.
	      		  pstmt_upd.setInt(3, Util.getFilter(cols[3],0));
	      		  pstmt_upd.setString(4, cols[4]);
	      		  pstmt_upd.setInt(5, Util.getFilter(cols[5],0));
	      		  pstmt_upd.setString(6, cols[6]);
	      		  pstmt_upd.setString(7, cols[7]);	      			  	      			  
	      		  pstmt_upd.setInt(8, Util.getFilter(cols[8],0));	      			  
	      		  pstmt_upd.setDate(9, Util.sqlDate(cols[9]));	      			  
	      		  pstmt_upd.setInt(10, Util.getFilter(cols[10],0));
	      		  pstmt_upd.setString(11, cols[11]);
	      		  pstmt_upd.setString(12, cols[12]);
	      		  pstmt_upd.setString(13, cols[13]);
	      		  pstmt_upd.setString(14, cols[14]);	      			  
	      		  pstmt_upd.setDate(15, Util.sqlDate(cols[15]));
	      		  pstmt_upd.setDate(16, Util.sqlDate(cols[16]));	      		  
	      		  pstmt_upd.setString(17, cols[0]);  
	      		
	      		
					  pstmt_upd.addBatch();					    	
				  }
					else {						    
	      		cloger.debug("INSERT: count = " + cnt);
	      			  
	      		// INSERT => REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC,ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE
	      		pstmt_ins.setString(1, cols[0]);
	      		pstmt_ins.setString(2, cols[1]);
	      		pstmt_ins.setString(3, cols[2]);
	      		pstmt_ins.setInt(4, Util.getFilter(cols[3],0));
	      		pstmt_ins.setString(5, cols[4]);
	      		pstmt_ins.setInt(6, Util.getFilter(cols[5],0));	      		
	      		pstmt_ins.setString(7, cols[6]);
	      		pstmt_ins.setString(8, cols[7]);
	      		pstmt_ins.setInt(9, Util.getFilter(cols[8],0));
	      		pstmt_ins.setDate(10, Util.sqlDate(cols[9]));
	      		pstmt_ins.setInt(11, Util.getFilter(cols[10],0));
	      		pstmt_ins.setString(12, cols[11]);
	      		pstmt_ins.setString(13, cols[12]);
	      		pstmt_ins.setString(14, cols[13]);
	      		pstmt_ins.setString(15, cols[14]);	      		
	      		pstmt_ins.setDate(16, Util.sqlDate(cols[15]));	      			  
	      		pstmt_ins.setDate(17, Util.sqlDate(cols[16]));		      			  
	      		pstmt_ins.addBatch();
				  }	
			  } // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			} // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			// Inserts run first, then updates.
			pstmt_ins.executeBatch();
			pstmt_upd.executeBatch();    
			    
			cnt   = pstmt_ins.getUpdateCount() + pstmt_upd.getUpdateCount();
			    
			return cnt;
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}			
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}		
		}
	}
	
	/**
	 * DBMS 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreDbms(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_DBMS keyed on DBMS_CODE through the INSERT batch alone, so the value
		// returned is the INSERT statement's update count.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer 			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// Each row carries thirty-one fields in this column order, so insert parameter n reads
			// field n - 1.
			query  					 = "INSERT INTO MTX_DBMS ("
											+ "DBMS_CODE"
											+ ",DBMS_ALIAS_NAME"
											+ ",SERVER_CODE"
											+ ",PRODUCT_NO"
											+ ",DRIVER_NO"
											+ ",PROVIDER_NO"
											+ ",DBMS_SID"
											+ ", DBMS_UID"
											+ ",DBMS_OID"
											+ ",DBMS_PWD"
											+ ",DBMS_PORT"
											+ ",DBMS_URL"
											+ ",DBMS_MIN"
											+ ",DBMS_MAX"
											+ ",DBMS_ISCACHE"
											+ ",DBMS_FAILOVER"
											+ ",DBMS_PER"
											+ ", DBMS_NAME"
											+ ",CLASS_NAME"
											+ ",CHARSET_FLAG"
											+ ",CHARSET"
											+ ",CLIENT_CHARSET"
											+ ",DBMS_LANG_FALG"
											+ ",DBMS_LANG_TEXT"
											+ ",DBMS_TERR_TEXT"
											+ ", DBMS_DESC"
											+ ",ATTRIBUTE1"
											+ ",ATTRIBUTE2"
											+ ",OWNER_CODE"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
	      pstmt_ins = dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				query  =  "UPDATE MTX_DBMS SET "
										+ "DBMS_ALIAS_NAME=?"
										+ ",SERVER_CODE=?"
										+ ",PRODUCT_NO=?"
										+ ",DRIVER_NO=?"
										+ ",PROVIDER_NO=?"
										+ ",DBMS_SID=?"
										+ ", DBMS_UID=?"
										+ ",DBMS_OID=?"
										+ ",DBMS_PWD=?"
										+ ",DBMS_PORT=?"
										+ ",DBMS_URL=?"
										+ ",DBMS_MIN=?"
										+ ",DBMS_MAX=?"
										+ ",DBMS_ISCACHE=?"
										+ ",DBMS_FAILOVER=?"
										+ ",DBMS_PER=?"
										+ ", DBMS_NAME=?"
										+ ",CLASS_NAME=?"
										+ ",CHARSET_FLAG=?"
										+ ",CHARSET=?"
										+ ",CLIENT_CHARSET=?"
										+ ",DBMS_LANG_FALG=?"
										+ ",DBMS_LANG_TEXT=?"
										+ ",DBMS_TERR_TEXT=?"
										+ ", DBMS_DESC=?"
										+ ",ATTRIBUTE1=?"
										+ ",ATTRIBUTE2=?"
										+ ",OWNER_CODE=?"
										+ ",CREATE_DATE=?"
										+ ",MODIFY_DATE=? "
										+ "WHERE DBMS_CODE=? ";
				query =  "SELECT	count(*) CNT FROM	MTX_DBMS WHERE	DBMS_CODE = ? ";
				
			  file     = new File(filepath);			    
			  len      = (int)file.length();
			  fis      = new FileInputStream(file);
			  buffer   = new byte[len];
			  rerea    = fis.read(buffer,0,len);
			    
			  if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			  baos     = new ByteArrayOutputStream(); 
			  baos.write(buffer,0,len);
			  
			  /////////////////////////////////////
			  rows 		= baos.toString().split("<@r@>");
			    
			  for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			  {	
			  	if ( !Util.isEmpty(rows[maxscan]) )
			  	{			    		
	      	  cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      cloger.debug("DBMS_CODE: "+cols[0]);
			      pstmt_sel = dbcontext.prepareStatement(query);
			      // Single-key lookup on DBMS_CODE.
			      cnt 	 		= exist(1, cols[0], null, null, null, pstmt_sel);
    				if(pstmt_sel != null ) pstmt_sel.close();
					    
    				// 이미 존재하는 DBMS 는 갱신하지 않음
    				if ( cnt > 0)
							{
	      		  cloger.debug("UPDATE: SKIP - count = " + cnt);
				  }
					else {						    
	      		cloger.debug("INSERT: count = " + cnt);
	      			  
	      		// Product, driver and provider numbers (fields 3 to 5), the port (field 10) and
	      		// the min and max values (fields 12 and 13) bind as integers through
	      		// Util.getFilter; everything else except the two trailing dates binds as text.
	      		pstmt_ins.setString(1, cols[0]);
			      pstmt_ins.setString(2, cols[1]);	      		
			      pstmt_ins.setString(3, cols[2]);
			      pstmt_ins.setInt(4, Util.getFilter(cols[3],0));	      		
			      pstmt_ins.setInt(5, Util.getFilter(cols[4],0));	      		
			      pstmt_ins.setInt(6, Util.getFilter(cols[5],0));	      		
			      pstmt_ins.setString(7, cols[6]);	      		
			      pstmt_ins.setString(8, cols[7]);
			      pstmt_ins.setString(9, cols[8]);
			      pstmt_ins.setString(10, cols[9]);
			      pstmt_ins.setInt(11, Util.getFilter(cols[10],0));
			      pstmt_ins.setString(12, cols[11]);
						pstmt_ins.setInt(13, Util.getFilter(cols[12],0));
						pstmt_ins.setInt(14, Util.getFilter(cols[13],0));
						pstmt_ins.setString(15, cols[14]);
						pstmt_ins.setString(16, cols[15]);
			      pstmt_ins.setString(17, cols[16]);
			      pstmt_ins.setString(18, cols[17]);
			      pstmt_ins.setString(19, cols[18]);
			      pstmt_ins.setString(20, cols[19]);
			      pstmt_ins.setString(21, cols[20]);
			      pstmt_ins.setString(22, cols[21]);	      			  
			      pstmt_ins.setString(23, cols[22]);
			      pstmt_ins.setString(24, cols[23]);
			      pstmt_ins.setString(25, cols[24]);
			      pstmt_ins.setString(26, cols[25]);
			      pstmt_ins.setString(27, cols[26]);
			      pstmt_ins.setString(28, cols[27]);
			      pstmt_ins.setString(29, cols[28]);
			      pstmt_ins.setDate(30, Util.sqlDate(cols[29]));	      			  
			      pstmt_ins.setDate(31, Util.sqlDate(cols[30]));		      			  
			      pstmt_ins.addBatch();
				  }	
			  } // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			} // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			// Only the INSERT batch runs here.
			pstmt_ins.executeBatch();
			    
			cnt   = pstmt_ins.getUpdateCount();
			    
			return cnt;
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}		
		}
	}

	/**
	 * 서버 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreServer(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_SERVER keyed on SERVER_CODE through the INSERT batch alone; each row
		// carries six fields.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer 			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// Field order: code, name, address, description, then the two dates.
			query  					 = "INSERT INTO MTX_SERVER ("
											+ "SERVER_CODE"
											+ ",SERVER_NAME"
											+ ",SERVER_IPADDR"
											+ ",SERVER_DESC"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?,?) ";
	      pstmt_ins  		= dbcontext.prepareStatement(query);
	      pstmt_ins.setFetchSize(1000);
	      
				query  =  "UPDATE MTX_SERVER SET "
										+ "SERVER_NAME=?"
										+ ",SERVER_IPADDR=?"
										+ ",SERVER_DESC=?"
										+ ",CREATE_DATE=?"
										+ ",MODIFY_DATE=? "
										+ "WHERE SERVER_CODE=? ";				
				query =  "SELECT	count(*) CNT "
									+ "FROM	MTX_SERVER "
									+ "WHERE	SERVER_CODE = ? ";
				
			  file     = new File(filepath);			    
			  len      = (int)file.length();
			  fis      = new FileInputStream(file);
			  buffer   = new byte[len];
			  rerea    = fis.read(buffer,0,len);
			    
			  if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			  baos     = new ByteArrayOutputStream(); 
			  baos.write(buffer,0,len);
			  
			  /////////////////////////////////////
			  rows 		= baos.toString().split("<@r@>");
			    
			  for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			  {	
			  	if ( !Util.isEmpty(rows[maxscan]) )
			  	{			    		
	      	  cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      cloger.debug("SERVER_CODE: "+cols[0]);
			      pstmt_sel = dbcontext.prepareStatement(query);
			      // Single-key lookup on SERVER_CODE.
			      cnt 	 		= exist(1, cols[0], null, null, null, pstmt_sel);
    				if(pstmt_sel != null ) pstmt_sel.close();
					    
    				// 이미 존재하는 서버는 갱신하지 않음
    				if ( cnt > 0)
							{
	      		  cloger.debug("UPDATE: SKIP count = " + cnt);
				  }
					else {						    
	      		cloger.debug("INSERT: count = " + cnt);
	      			  
	      		// Fields 0 to 3 bind as text, and fields 4 and 5 bind as dates through
	      		// Util.sqlDate.
	      		pstmt_ins.setString(1, cols[0]);
			      pstmt_ins.setString(2, cols[1]);	      		
			      pstmt_ins.setString(3, cols[2]);
			      pstmt_ins.setString(4, cols[3]);				      		      	      
			      pstmt_ins.setDate(5, Util.sqlDate(cols[4]));	      			  
			      pstmt_ins.setDate(6, Util.sqlDate(cols[5]));		      			  
			      pstmt_ins.addBatch();
				  }	
			  } // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			} // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			// Only the INSERT batch runs, and its update count is returned.
			pstmt_ins.executeBatch();
			cnt   = pstmt_ins.getUpdateCount();
			    
			return cnt;
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}		
		}
	}

	/**
	 * 별도등록 이미지 파일 리스토어 
	 * @param filepath
	 * @param dbcontext
	 * @return
	 * @throws Exception
	 */
	protected int restoreImageFile(String filepath,  Connection dbcontext) throws Exception
	{
		// Restores MTX_IMAGE_FILE keyed on IMAGE_CODE with the same read, split, lookup and batch
		// steps as the other table restores; each row is expected to carry nine fields.
		PreparedStatement pstmt_sel = null;
		PreparedStatement pstmt_ins = null;
		PreparedStatement pstmt_upd = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream       fis  = null;
		String[] rows  			 = null;
		String[] cols  			 = null;
		String query   			 = null;
		byte[] buffer 			 = null;
		File   file    			 = null;
		
		int len  					 = 0;
		int rerea  					 = 0;
		int cnt    					 = 0;
		
		try
		{
			// Nine columns and nine placeholders; the UPDATE below names its key in the WHERE
			// clause as its ninth parameter.
			query  					 = "INSERT INTO MTX_IMAGE_FILE ("
											+ "IMAGE_CODE"
											+ ",IMAGE_NAME"
											+ ",FOLDER_CODE"
											+ ",SAVE_NAME"
											+ ",DEL_FLAG"
											+ ",OWNER_CODE"
											+ ",MODIFY_CODE"
											+ ",CREATE_DATE"
											+ ",MODIFY_DATE"
											+ ") VALUES (?,?,?,?,?,?,?,?,?) ";
	     	pstmt_ins  		= dbcontext.prepareStatement(query);
	     	pstmt_ins.setFetchSize(1000);
	      
				query  =  "UPDATE MTX_IMAGE_FILE SET "
										+ "IMAGE_NAME=?"
										+ ",FOLDER_CODE=?"
										+ ",SAVE_NAME=?"
										+ ",DEL_FLAG=?"
										+ ",OWNER_CODE=?"
										+ ",MODIFY_CODE=?"
										+ ",CREATE_DATE=?"
										+ ",MODIFY_DATE=? "
										+ "WHERE IMAGE_CODE = ? ";
				pstmt_upd  		= dbcontext.prepareStatement(query);
	     	pstmt_upd.setFetchSize(1000);
				
				query  	 = "SELECT	count(*) CNT "
									+ "FROM	MTX_IMAGE_FILE "
									+ "WHERE	IMAGE_CODE = ? ";
							    
			    file     = new File(filepath);			    
			    len      = (int)file.length();
			    fis      = new FileInputStream(file);
			    buffer   = new byte[len];
			    rerea    = fis.read(buffer,0,len);
			    
			    if (rerea != len) fis.read(buffer,rerea,len-rerea);	 
			    
			    baos     = new ByteArrayOutputStream(); 
			    baos.write(buffer,0,len);
				
			    /////////////////////////////////////
			    rows 		= baos.toString().split("<@r@>");
			    
			    for ( int maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    {	
			    	if ( !Util.isEmpty(rows[maxscan]) )
			    	{
			    		
			    		cols = rows[maxscan].replaceAll("<@n@>","").split("<@t@>");			    		
			      	cloger.debug("REPORT_CODE: "+cols[0]);
			      	pstmt_sel = dbcontext.prepareStatement(query);
			      	// Single-key lookup using field 0.
			      	cnt 	 		= exist(1, cols[0], null, null, null, pstmt_sel);
    				if(pstmt_sel != null ) pstmt_sel.close();
			          
					    if ( cnt > 0)
					    {
					      cloger.debug("UPDATE: count = " + cnt);
					      
					      pstmt_upd.setString(1, cols[0]);
		      			pstmt_upd.setString(2, cols[1]);
		      			pstmt_upd.setString(3, cols[2]);
		      			pstmt_upd.setString(4, cols[3]);
		      			pstmt_upd.setString(5, cols[4]);	      			  	      			 
		      			pstmt_upd.setString(6, cols[5]);
		      			pstmt_upd.setDate(7, Util.sqlDate(cols[6]));
		      			pstmt_upd.setDate(8, Util.sqlDate(cols[7]));
		      			pstmt_upd.setString(9, cols[8]);
		      			pstmt_upd.addBatch();
				    	}
					    else {						    
	      			  cloger.debug("INSERT: count = " + cnt);
	      			  
	      			// INSERT => IMAGE_CODE,IMAGE_NAME,FOLDER_CODE,SAVE_NAME,DEL_FLAG,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE
						    pstmt_ins.setString(1, cols[1]);
		      			pstmt_ins.setString(2, cols[2]);
		      			pstmt_ins.setString(3, cols[3]);
		      			pstmt_ins.setString(4, cols[4]);
		      			pstmt_ins.setString(5, cols[5]);	      			  	      			 
		      			pstmt_ins.setString(6, cols[6]);
		      			pstmt_ins.setString(7, cols[7]);	      			  
		      			pstmt_ins.setDate(8, Util.sqlDate(cols[8]));	      			  
		      			pstmt_ins.setDate(9, Util.sqlDate(cols[0]));		      			  
		      			pstmt_ins.addBatch();
					    }	
			    	} // end of if (!Util.isEmpty(rows[maxscan]) )			    	
			    } // end of for ( maxscan = 0 ; rows.length > maxscan ; maxscan++ )
			    
			    // Inserts run, then updates, and the sum of both update counts is returned.
			    pstmt_ins.executeBatch();
			    pstmt_upd.executeBatch();    
			    
			    cnt   = pstmt_ins.getUpdateCount() + pstmt_upd.getUpdateCount();
			    
			    return cnt;
			    
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( buffer != null ) buffer = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( rows != null ) rows = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( cols != null ) cols = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( fis != null ) fis.close(); fis=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( baos != null ) baos.close(); baos=null;
			} catch ( Exception ign ) { // nothing
			}
			try {
				if ( pstmt_sel != null ) pstmt_sel.close(); pstmt_sel=null;
			} catch ( Exception ign ) { // nothing
			}		
			try {
				if ( pstmt_ins != null ) pstmt_ins.close(); pstmt_ins=null;
			} catch ( Exception ign ) { // nothing
			}	
			try {
				if ( pstmt_upd != null ) pstmt_upd.close(); pstmt_upd=null;
			} catch ( Exception ign ) { // nothing
			}	
		}
	}
	
	/**
	 * 리포트 관련 백업 파일 생성하기
	 * @param zstream
	 * @param tmpdir
	 * @param sourcedir 
	 * @throws Exception
	 */
	protected void backupReport(ZipArchiveOutputStream zstream,String tmpdir,String sourcedir) throws Exception
	{
		// Adds the tree under sourcedir to zstream recursively, naming each entry by its path
		// relative to tmpdir; plain files directly in tmpdir are skipped while its subfolders are
		// walked. tmpdir must be the absolute prefix of sourcedir, without a trailing separator.
		// With tmpdir "/w/t", the file "/w/t/SAMPLE/a.jar" becomes entry "SAMPLE/a.jar" and the
		// folder "/w/t/SAMPLE" becomes "SAMPLE/".
		InputStream is=null;
		String filename=null;		
		File file = null,subfile=null;
		File[] files=null;
		int len=0;
		int readlen=0;
		byte[] buffer = null;
		
		try
		{
		  cloger.debug("backupReport: sourcedir = " + sourcedir);
		  cloger.debug("backupReport: tmpdir = " + tmpdir);
		  
			file=new File(sourcedir);
			// File.listFiles returns null when sourcedir is not a readable directory; files.length
			// then throws NullPointerException, which is logged and rethrown.
			files=file.listFiles();
			
			for(int ii=0;files.length>ii;ii++)
			{
				subfile=files[ii];	
				
				cloger.debug("backupReport: subfile = " + subfile.getParentFile().getAbsolutePath());
				
				// ROOT 콘텐츠 PASS 하고 하위 폴더(SAMPLE 등)에 대한 처리
				if ( subfile.getParentFile().getAbsolutePath().equals(tmpdir) &&  !subfile.isDirectory() ) 
				{ 
				  cloger.debug("backupReport: continue");
				  continue;
				}
				
				cloger.debug("backupReport: getAbsoluteFile = " + subfile.getAbsoluteFile().getPath());
				
				if(subfile.isDirectory()){
					// Directory entries end with File.separator, and all names are built with
					// File.separator, so entry names follow the platform's separator character.
					filename=subfile.getAbsoluteFile().getPath().substring(tmpdir.length()+1)+File.separator;
				}else{
					filename=subfile.getAbsoluteFile().getPath().substring(tmpdir.length()+1);
				}
				
				ZipArchiveEntry zarchive=new ZipArchiveEntry(filename);
				zstream.putArchiveEntry(zarchive);
				
				if(!subfile.isDirectory()){
					is = new FileInputStream(subfile);
					len = (int)subfile.length();
					// The copy buffer is the smaller of the file size and 512000 bytes, so a
					// 1200000-byte file is copied in reads of up to 512000 bytes. A zero-length
					// file gets an empty buffer, read returns 0 at once, and the entry stays
					// empty.
					readlen=len>512000?512000:len;
					buffer = new byte[readlen];
					while((len=is.read(buffer))>0){
						zstream.write(buffer,0,len);	
					}
					// The entry is closed only after the whole file is written, before the next
					// entry begins.
					zstream.closeArchiveEntry();
					if(is!=null)is.close();is=null;
				}else{
					// Recursion passes the same stream and tmpdir, so entries in deeper folders
					// stay named relative to the top folder.
					backupReport(zstream,tmpdir,subfile.getAbsolutePath());
				}
			}
		}
		catch ( Exception e ) {
			// Errors are logged and rethrown; the caller owns zstream and decides whether to
			// finish or drop the archive.
			cloger.error(e);
			throw e;
		}
		finally
		{
			// Closes any input stream left open by a failure partway through a file.
			try {
				if ( is != null ) is.close();	is=null;
			}
			catch ( Exception ign ) { // nothing
			}
			
			try {
				if ( subfile != null ) subfile = null;
			}
			catch ( Exception ign ) { // nothing
			}
			
			try {
				if ( file != null ) file = null;
			}
			catch ( Exception ign ) { // nothing
			}
			
			try {
				if ( files != null )
				{
					for ( int ii = 0 ; files.length > ii ; ii++  )
					   files[ii] = null;	
					files = null;				 
				}
			}
			catch ( Exception ign ) { // nothing
			}			
		}
	}

	/**
	 * 리포트 파일 데이터 백업 파일 생성하기
	 * @param zstream
	 * @param tmppath
	 * @param filepath 
	 */
	protected void backupReportFile(ZipArchiveOutputStream zstream,String tmppath,String filepath)
	{
		// Writes two entries into zstream: a folder entry named tmppath plus File.separator, then
		// that folder plus the name of the file at filepath, holding its contents. Errors are only
		// logged, so a caller cannot tell a failed copy from a successful one.
		ZipArchiveEntry zarchive=null;
		InputStream is=null;
		File file = null;
		byte[] buffer = null;
		int len=0,total=0;
		
		try
		{
			cloger.debug("backupReportFile: folder = " + tmppath + ", sourcepath = " + filepath);
			
			file=new File(filepath);
			// The folder entry has no content, so it is opened and closed at once.
			zarchive=new ZipArchiveEntry(tmppath+File.separator);
			zstream.putArchiveEntry(zarchive);
			zstream.closeArchiveEntry();
			zarchive=new ZipArchiveEntry(tmppath+File.separator+file.getName());
			zstream.putArchiveEntry(zarchive);
			is = new FileInputStream(file);
			total=(int)file.length();
			cloger.debug("backupReportFile: total = " + total);
			
			// The buffer is as large as the whole file, so a normal copy takes one read; a
			// zero-length file gives an empty buffer and an empty entry.
			buffer = new byte[total];
			while((len=is.read(buffer))>0){
				cloger.debug("backupReportFile: len = " + len);
				zstream.write(buffer,0,len);
			}
			zstream.closeArchiveEntry();
			
		}
		catch ( Exception e ) {
			// Failures are logged and swallowed, and no exception reaches the caller.
			cloger.error(e);
		}
		finally
		{
			try {
				if ( is != null ) is.close();	is=null;
			}
			catch ( Exception ign ) { // nothing
			}
			
			try {
				if ( file != null ) file = null;
			}
			catch ( Exception ign ) { // nothing
			}
			
		}
	}
	/**
	 * 리포트 파일 데이터 백업 파일 생성하기
	 * @param zstream
	 * @param sourcedir 
	 */
	protected void backupReportData(ZipArchiveOutputStream zstream,String sourcedir)
	{
		// Copies each plain file directly inside sourcedir into zstream as a top-level entry named
		// by the bare file name; subfolders are not entered. Errors are logged and swallowed,
		// including the NullPointerException from a null listing when sourcedir is not a
		// directory.
		InputStream is=null;
		String filepath=null;
		File file = null,subpath=null;
		File[] subfiles=null;
		int len=0,total=0;
		byte[] buffer = null;
		
		try
		{
			cloger.debug("backupReportData: sourcepath = " + sourcedir);
			
			file=new File(sourcedir);
			subfiles=file.listFiles();
			
			for(int ii=0;subfiles.length>ii;ii++)
			{
				subpath=subfiles[ii];			
				cloger.debug("backupReportData: getAbsoluteFile = " + subpath.getAbsoluteFile().getPath());
				
				if(!subpath.isDirectory()){
					// Only the file name is used, so these entries carry no folder part in the
					// archive.
					filepath=subpath.getName();
	
					ZipArchiveEntry zarchive=new ZipArchiveEntry(filepath);
					zstream.putArchiveEntry(zarchive);
					is = new FileInputStream(subpath);
					total=(int)subpath.length();
					
					// Whole-file buffer, as in backupReportFile, so each file is normally copied
					// in one read.
					buffer = new byte[total];
					while((len=is.read(buffer))>0){
						zstream.write(buffer,0,len);
					}
					zstream.closeArchiveEntry();
					if(is!=null)is.close();is=null;
				}
			}
			
		}
		catch ( Exception e ) {
			// Failures are logged only, and entries already written stay in the archive.
			cloger.error(e);
		}
		finally
		{
			try {
				if ( is != null ) is.close();	is=null;
			}
			catch ( Exception ign ) { // nothing
			}
			
			try {
				if ( subpath != null ) subpath = null;
			}
			catch ( Exception ign ) { // nothing
			}
			
			try {
				if ( file != null ) file = null;
			}
			catch ( Exception ign ) { // nothing
			}
			
			try {
				if ( subfiles != null ) subfiles = null;
			}
			catch ( Exception ign ) { // nothing
			}
			
		}
	}

	/**
	 * 리포트 백업 파일 시스템에 생성하기 
	 * @param charset
	 * @param rootdir
	 * @param sourcepath
	 */
	protected void restoreReportFile(String charset,String rootdir,String sourcepath)
	{
		// Unpacks the zip at sourcepath under rootdir, decoding entry names with charset. The
		// first entry is always created as a folder with mkdirs and every later entry as a file,
		// matching the layout backupReportFile produces: one folder entry, then the file. Errors
		// are logged and swallowed, so entries already written stay on disk.
		ZipArchiveInputStream zstream=null;
		ZipArchiveEntry zarchive = null;
		FileOutputStream fos=null;
		InputStream is=null;
		String filename=null;
		String backfile=null;
		File file = null,files=null;
		int len=0,cnt=0;
		byte[] buffer = null;
		
		try
		{
			cloger.debug("restoreReportFile: sourcepath = " + sourcepath);
			cloger.debug("restoreReportFile: rootdir = " + rootdir);
			
			file=new File(sourcepath);
			is = new FileInputStream(file);
			
			// The false argument turns off Unicode extra fields, so entry names are decoded with
			// charset alone.
			zstream=new ZipArchiveInputStream(is,charset,false);
			
			// getNextZipEntry returns null after the last entry, which ends the loop.
			while((zarchive=zstream.getNextZipEntry())!=null){
				filename=zarchive.getName();
				
				cloger.debug("ROOTDIR = " + rootdir + ", NAME = " + filename);
				// resolveEntry throws IOException when an entry's canonical path leaves rootdir.
				// That ends the loop through the outer catch, with earlier entries already
				// extracted.
				files=resolveEntry(rootdir,filename);	
								
				// 첫 엔트리는 폴더로 생성
				if(cnt!=0){
					
					backfile = rootdir + File.separator + filename;
					
					cloger.debug("File Backup Source = |" + backfile + "|, Target = "+backfile+".bak" );
					
					// createNewFile leaves an existing file in place, and FileOutputStream then
					// truncates it, so a restored file overwrites the one on disk. Its parent
					// folder must already exist, which the first entry's mkdirs is expected to
					// provide.
					files.createNewFile();				
					fos = new FileOutputStream(files);
					buffer = new byte[512000];
					// read returns -1 at the end of the current entry, not of the whole archive;
					// the 512000-byte buffer is allocated anew for every file entry.
					while((len=zstream.read(buffer))>=0){
						fos.write(buffer,0,len);	
					}	
				}else {
					files.mkdirs();
				}
				
				// cnt counts the entries processed, so only the first entry takes the folder
				// branch.
				cnt++;
				
				try
				{
					// Each output file is closed before the next entry, so its data is flushed and
					// the handle released.
					if ( fos != null ) fos.close();	fos=null;
				}
				catch ( Exception ign ) { // nothing
				}
				
				try
				{
					if ( buffer != null ) buffer = null;
				}
				catch ( Exception ign ) { // nothing
				}
				
				try
				{
					if ( files != null ) files = null;
				}
				catch ( Exception ign ) { // nothing
				}				
			}	
			
		}
		catch ( Exception e ) {
			// Failures are logged only, and no exception reaches the caller.
			cloger.error(e);
		}
		finally
		{
			try {
				// The zip stream is closed, then the file stream; closing a FileInputStream that
				// is already closed has no effect.
				if ( zstream != null ) zstream.close();	zstream=null;
			}
			catch ( Exception ign ) { // nothing
			}
			try {
				if ( is != null ) is.close();	is=null;
			}
			catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			}
			catch ( Exception ign ) { // nothing
			}
		}
	}
	
	/**
	 * 리포트 백업 파일 시스템에 생성하기 
	 * @param charset
	 * @param rootdir
	 * @param filename
	 */
	protected void restoreReportData(String charset,String rootdir,String filename)
	{
		// Unpacks the zip named by filename under rootdir, creating folders for directory entries
		// and files for the rest, with every path checked by resolveEntry. Errors are logged and
		// swallowed.
		ZipArchiveInputStream zstream=null;
		ZipArchiveEntry zarchive = null;
		FileOutputStream fos=null;
		InputStream is=null;
		String sarchive=null;
		File file = null,files=null;
		int len=0;
		byte[] buffer = null;
		
		try
		{
			cloger.debug("restoreReportFile: rootdir = " + rootdir + ", sourcepath = " + filename);
			file=new File(filename);
			is = new FileInputStream(file);
		
			zstream=new ZipArchiveInputStream(is,charset,false);
			
			while((zarchive=zstream.getNextZipEntry())!=null){
				sarchive=zarchive.getName();
				
				
				files=resolveEntry(rootdir,sarchive);
				// Unlike restoreReportFile, the entry's own isDirectory flag decides between
				// folder and file. A file entry whose parent folder does not exist yet makes
				// createNewFile throw IOException, which stops the extraction.
				if(!zarchive.isDirectory()){
					files.createNewFile();
					fos = new FileOutputStream(files);
					buffer = new byte[512000];
					while((len=zstream.read(buffer))>=0){
						fos.write(buffer,0,len);
					}
				}else {
					files.mkdirs();	
				}
				
				try
				{
					if ( fos != null ) fos.close();	fos=null;
				}
				catch ( Exception ign ) { // nothing
				}
				
				try
				{
					if ( buffer != null ) buffer = null;
				}
				catch ( Exception ign ) { // nothing
				}
				
				try
				{
					if ( files != null ) files = null;
				}
				catch ( Exception ign ) { // nothing
				}			
			}	
		}
		catch ( Exception e ) {
			// Failures are logged and swallowed.
			cloger.error(e);
		}
		finally
		{
			try {
				if ( zstream != null ) zstream.close();	zstream=null;
			}
			catch ( Exception ign ) { // nothing
			}
			try {
				if ( is != null ) is.close();	is=null;
			}
			catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			}
			catch ( Exception ign ) { // nothing
			}
		}
	}
	
	/**
	 * 리포트 백업 파일 시스템에 생성하기 
	 * @param charset
	 * @param filename
	 * @throws Exception
	 */
	protected void restoreData(String charset,String filename) throws Exception
	{
		// Unpacks the zip named by filename into the "if" folder under XMatrix.PATH_REPORTPATH,
		// using the same per-entry steps as restoreReportData, but rethrows errors to the caller.
		ZipArchiveInputStream zstream=null;
		ZipArchiveEntry zarchive = null;
		FileOutputStream fos=null;
		InputStream is=null;
		String sarchive=null;
		File file = null,files=null;
		int len=0;
		byte[] buffer = null;
		
		try
		{
			
			cloger.debug("restoreData: sourcepath = " + filename);
			
			file=new File(filename);
			is = new FileInputStream(file);
			zstream=new ZipArchiveInputStream(is,charset,false);
			
			while((zarchive=zstream.getNextZipEntry())!=null){
				sarchive=zarchive.getName();
				
				// The target folder is fixed, and resolveEntry rejects any entry whose canonical
				// path falls outside it.
				files=resolveEntry(XMatrix.PATH_REPORTPATH+File.separator+"if",sarchive);
				if(!zarchive.isDirectory()){
					files.createNewFile();
					fos = new FileOutputStream(files);
					buffer = new byte[512000];
					while((len=zstream.read(buffer))>=0){
						fos.write(buffer,0,len);
					}
				}else {
					files.mkdirs();	
				}
				
				try
				{
					if ( fos != null ) fos.close();	fos=null;
				}
				catch ( Exception ign ) { // nothing
				}
				
				try
				{
					if ( buffer != null ) buffer = null;
				}
				catch ( Exception ign ) { // nothing
				}
				
				try
				{
					if ( files != null ) files = null;
				}
				catch ( Exception ign ) { // nothing
				}				
			}	
		}
		catch ( Exception e ) {
			// Unlike the other two unpackers, this one passes failures to the caller after logging
			// them.
			cloger.error(e);
			throw e;
		}
		finally
		{
			try {
				if ( zstream != null ) zstream.close();  zstream=null;
			}
			catch ( Exception ign ) { // nothing
			}
			try {
				if ( is != null ) is.close();	is=null;
			}
			catch ( Exception ign ) { // nothing
			}
			try {
				if ( file != null ) file = null;
			}
			catch ( Exception ign ) { // nothing
			}
		}
	}
	
	/**
	 * 리포트 백업 파일 명칭 생성하기 
	 * @param code 
	 * @return
	 */
	protected String getReportFileName(String code,  Connection dbcontext) throws Exception
	{
		// Chooses the jar file name for a report backup from XMatrix.WEB_CONFIGMGT. Modes 11 and
		// 12 give a timestamp name without touching the database. Any other value looks the report
		// up by code and builds the name from its code, name or description; when the lookup finds
		// no row, null is returned.
		PreparedStatement pstmt	 = null;
		ResultSet results        = null;
		
		String query  = null;
		String name   = null;
		String desc   = null;
		String path   = null;
		
		Calendar cals = null;
		
		try
		{
			// The outer switch only separates the timestamp modes from the lookup modes; the inner
			// switch below picks the lookup format.
			switch ( XMatrix.WEB_CONFIGMGT )
			{
			  // bak + 날짜 8자리 
			  case 11 :			  	
			  	cals  = Calendar.getInstance();
			  	// Long.valueOf passes the millisecond value as a Number, which DateFormat.format
			  	// accepts as a time. Mode 11 keeps the first 8 of the 14 digits, giving "bak" plus
			  	// yyyyMMdd plus ".jar", so two backups on the same day get the same name.
			  	path = "bak"+sdformat.format(Long.valueOf(cals.getTimeInMillis())).substring(0,8)+".jar";
			  	
			  	cloger.debug("getReportFileName: path = " + path);
			  	return path;
			  	
			  // bak + 날짜 14자리  
			  case 12 :			  	
			  	cals  = Calendar.getInstance();
			  	// Mode 12 keeps all 14 digits, so names differ down to the second.
			  	path = "bak"+sdformat.format(Long.valueOf(cals.getTimeInMillis()))+".jar";
			  	cloger.debug("getReportFileName: path = " + path);
			  	return path;			  	
			  	
			  default :				  	
				  // The query uses the same joins as listReport, so a report whose folder or owner
				  // row is missing is not found.
				  query 	= "SELECT	a10.REPORT_CODE  "
								+ "		, a10.REPORT_NAME "
								+ "		, a10.REPORT_DESC "
								+ "		, to_char(a10.CREATE_DATE,'yyyy-mm-dd') CREATE_DATE "
								+ "		, to_char(a10.MODIFY_DATE,'yyyy-mm-dd') MODIFY_DATE "
								+ "		, a10.FOLDER_CODE "
								+ "		, a20.FOLDER_NAME "
								+ "		, a10.OWNER_CODE "
								+ "		, a30.USER_NAME "
								+ "FROM	MTX_REPORT a10 "
								+ "		inner join MTX_FOLDER a20 "
								+ "		on	(a10.FOLDER_CODE = a20.FOLDER_CODE) "
								+ "		inner join MTX_USER a30 "
								+ "		on	(a10.OWNER_CODE = a30.USER_CODE) "
								+ "WHERE	a10.REPORT_CODE = ? ";
				
				cloger.debug("getReportFileName: value = " + code );
			
				pstmt   		 	 = dbcontext.prepareStatement(query);
				pstmt.setString(1, code);
				
				results      = pstmt.executeQuery();
				
				// With no matching row, path stays null and null is returned.
				if (results.next()) 
				{
		  			// code is replaced by the REPORT_CODE stored in the database.
		  			code = results.getString("REPORT_CODE");
		  			name = results.getString("REPORT_NAME");
	  				desc = results.getString("REPORT_DESC");
	  				
	  				cloger.debug("getReportFileName 1: code = " + code + ", name = " + name + ", desc = " + desc);
	  				
	  				// Spaces are removed from the name and the description, but unlike
	  				// dataRepository any '/' is kept.
	  				if ( !Util.isEmpty(name) ) name = name.replaceAll(" ","");
	  				if ( !Util.isEmpty(desc) ) desc = desc.replaceAll(" ","");
	  				
	  				cloger.debug("getReportFileName 2: code = " + code + ", name = " + name + ", desc = " + desc);
	  				
		  			path = XMatrix.PATH_REPORTPATH+File.separator+"if";
		  			
		  			cloger.debug("getReportFileName: WEB_CONFIGMGT = " + XMatrix.WEB_CONFIGMGT);
		  			
		  			// Worked names for a report coded R01, named "Sales Report" and described
		  			// "Monthly": mode 2 gives "SalesReport.jar", mode 3 gives "Monthly.jar", mode
		  			// 4 gives "SalesReport( Monthly).jar" with a space after the parenthesis, mode
		  			// 5 gives "Monthly( SalesReport).jar", and any other value gives "R01.jar".
		  			switch ( XMatrix.WEB_CONFIGMGT ) 
		  			{
		  				// 리포트 명칭
		  				case 2 : 
		  					// A null name concatenates as the text "null", giving "null.jar"; the
		  					// same holds for a null description in the other modes.
		  					path =  name + ".jar";
		  					break;
		  					
		  			  // 리포트 설명
		  			  case 3 : 
		  			  	path =  desc + ".jar";
		  			  	break;   
		  			  	
		  			  // 리포트 명칭(설명)
		  			  case 4 : 
		  			  	path =  name + "( " + desc + ")" + ".jar";
		  			  	break;
		  			  
		  			  // 리포트 설명(명칭)
		  			  case 5 : 
		  			  	path =  desc + "( " + name + ")" + ".jar";
		  			  	break;
		  			  	
		  			  // 리포트 코드
		  			  default : 
		  			  	path =  code + ".jar";
		  			  	break;
		  			}
				}
				
				cloger.debug("getReportFileName: path = " + path);
				
				return path;	
			} // end of switch 				
		}
		catch ( Exception e ) {
			cloger.error(e);
			throw e;
		}
		finally {
			// In the timestamp modes both references stay null, so nothing is closed.
			try { 
				if (results != null ) results.close(); results = null;
			}
			catch (Exception igr) { }
			try { 
				if (pstmt != null ) pstmt.close(); pstmt = null;
			}
			catch (Exception igr) { }
		}
	} // end of getReportFileName
	
	// 압축 엔트리 경로가 대상 폴더 안에 있는지 확인하여 파일 생성
	private File resolveEntry(String basedir, String name) throws IOException
	{
		// Joins name to basedir and compares canonical paths, which resolve ".." segments and
		// symbolic links. With basedir "/r", the entry "a/b.txt" resolves to "/r/a/b.txt" and
		// passes, while "../x" resolves to "/x" and throws IOException.
		File target = new File(basedir, name);
		// new File(basedir, "") names basedir itself, so its canonical form is the folder every
		// target must stay inside.
		String basePath = new File(basedir, "").getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator on the prefix stops a sibling such as "/r2/x" from passing the
		// check for base "/r".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// A target equal to the base itself is accepted, as for an entry named ".".
		if ( !targetPath.equals(basePath) && !targetPath.startsWith(prefix) )
			throw new IOException("Entry is outside of the target dir: " + name);
		return target;
	}
	
	// 카운팅 뷰어
	private int exist(int no, String code1,String code2,String code3,String code4, PreparedStatement pstmt)
	{
		// Binds up to four key strings by position on a count query and returns its CNT value. no
		// must be 1 to 4 and match the query's placeholder count; any other value binds nothing.
		// The statement stays open for the caller to close.
		ResultSet results   = null;
		int rows            = 0;
		
		try
		{
			cloger.debug("NO = " + no + ", code1 = |" + code1 + "|, code2 = |" + code2 + "|, code3 = |" + code3 + "|, code4 = |" + code4 + "|");
			
			switch ( no )
			{
			  case 1 :
			  	pstmt.setString(1, code1);
			  	break;
			  case 2 :
			  	pstmt.setString(1, code1);
	        pstmt.setString(2, code2);
	       	break;
			  case 3 :
			  	pstmt.setString(1, code1);
	        pstmt.setString(2, code2);
	        pstmt.setString(3, code3);
	       	break;
			  case 4 :
			  	pstmt.setString(1, code1);
	        pstmt.setString(2, code2);
	        pstmt.setString(3, code3);
	        pstmt.setString(4, code4);
	      	break;		    		  
			}
			
			// A failure anywhere here is logged and turns into a return value of 0, so callers
			// treat a failed lookup as no matching row.
			results   = pstmt.executeQuery();
		  
			// count(*) without GROUP BY returns exactly one row, so next is normally true; CNT is
			// the column alias every restore count query uses.
			if (results.next()) rows = results.getInt("CNT");
  
			return rows;
		}
		catch ( Exception e ) {
			cloger.error(e);
		}
		finally {
			try { 
				if (results != null ) results.close(); results = null;
			}
			catch (Exception igr) { }
		}
		
		return 0;
	}
	
	/**
	 * 리포트 리포트 코드 확인하기  
	 * @param optcode 
	 * @param code 
	 * @return
	 */
	protected String getReportCode(int optcode,String code,Connection dbcontext)
	{
		// Maps a backup file name back to a report code. optcode follows the WEB_CONFIGMGT naming
		// modes: with 2 or 3 the text is looked up as an exact REPORT_NAME or REPORT_DESC;
		// otherwise the text itself is returned as the code.
		PreparedStatement pstmt	 = null;
		ResultSet results        = null;
		
		String value  = null;
		
		try {
			
			cloger.debug("optcode = " + optcode + ", orginal code = " +code);
			
			// ".jar" is cut at its last occurrence, so "R01.jar" becomes "R01". A null code throws
			// NullPointerException here, which the catch logs before null is returned.
			if ( code.indexOf(".jar") >= 0 )
			{
				code = code.substring(0,code.lastIndexOf(".jar"));
				
			}
			
			cloger.debug("optcode = " + optcode + ", code = " +code);
			
			switch ( optcode )
			{
			  // 리포트 명칭
			  case 2 :
			  	
			  	// This is an exact equality match, not LIKE; if several reports share the name,
			  	// the first row returned is used.
			  	pstmt   = dbcontext.prepareStatement("SELECT REPORT_CODE FROM MTX_REPORT WHERE REPORT_NAME = ? ");
    			pstmt.setString(1, code);
    			results = pstmt.executeQuery();
    			// When next finds no row, getString throws SQLException; the catch logs it, and
    			// the method returns the stripped text instead.
    			results.next();
    			value   = results.getString("REPORT_CODE");
    			
    			return value;			  	
			  	
				// 리포트 설명
				case 3 :
					
					pstmt   = dbcontext.prepareStatement("SELECT REPORT_CODE FROM MTX_REPORT WHERE REPORT_DESC = ? ");
    			pstmt.setString(1, code);
    			results = pstmt.executeQuery();
    			results.next();
    			value   = results.getString("REPORT_CODE");					
					
					return value;
					
				// For every other option, the stripped text is taken to be the report code itself.
				default :
					
					return code;
			}
		}
		catch ( Exception e ) {
			cloger.error(e);
		}
		finally {
			try { 
				if (results != null ) results.close(); results = null;
			}
			catch (Exception igr) { }
			try { 
				if (pstmt != null ) pstmt.close(); pstmt = null;
			}
			catch (Exception igr) { }
		}
		
		// Reached only after an exception, returning whatever code holds at that point.
		return code;
	} // end of getReportCode
	
} // end of class
