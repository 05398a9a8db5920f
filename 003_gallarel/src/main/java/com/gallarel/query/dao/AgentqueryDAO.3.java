package com.gallarel.query.dao;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.DEFS;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.sql.Execute;
import com.gallarel.sql.execute.DataTable;
import com.gallarel.sql.execute.DbConnection;
import com.gallarel.sql.execute.QueryGenerator;
import com.gallarel.sql.execute.SchemaXmlGenerat;
import com.gallarel.sql.execute.TransPacket;
import com.gallarel.util.Util;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Turns a query's ResultSet into the output chosen by m_RTNTYPE: JSON, delimited text, type-tagged
 * text, an export file, a schema-plus-data stream, a header-plus-rows reply, or rows loaded into
 * one to four target datasources. All request state lives in fields, so one instance serves one
 * request at a time.
 */
public class AgentqueryDAO {

	protected Writer m_Writer = null;
	protected String ErrorMessage= null;
	protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();
	protected Crypt m_Crypt= new Crypt();
	protected Message m_Message = new Message();

	/**
	 * SimpleDateFormat is not thread-safe, so these instances must not be used by concurrent calls
	 * on one object.
	 */
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected SimpleDateFormat sdtformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	

	/**
	 * Start time of the request, from which the load durations are measured.
	 */
	protected long    m_LogTime = 0;							// Logging용
	
	// for sql
	protected String[] m_SQL = null; 							// SQL 문장
	protected String   m_PAGING	=	null; 				// nested paging
	/**
	 * Handled values: 0 loads to targets, 1 JSON, 2 delimited text, 3 type-tagged text, 4 and 5
	 * export file, 6 schema plus data, 9 header plus rows. Any other value writes nothing.
	 */
	protected String   m_RTNTYPE  =  null;  					// return type   0:batch, 1: jason , 2:table, 3:XML
	protected String   m_HASHCODE =  null;  					// 보고서 파일명 Key

	protected static CLoger cloger    = new CLoger();
	
	// 2,3 (Text)
	protected String   m_COLUMNSEP =  null;   				// LotusTool type Ex)<@t@> 
	protected String   m_ROWSEP    =  null;					// LotusTool type Ex)<@r@>
	protected boolean  m_DATAHEADER = true;   				// 컬럼헤더 Export 유무(Default Y)
	protected boolean  m_DATABODY   = true;					// Body 데이터 Export 유무(Default Y)
	protected boolean  m_IsDebugMode = false;
	
	// only INSERT
	protected String   m_TargetDS   = null;         			// 목적DBMS Datasourece
	protected String[] m_TargetDSMulti   = null;         		// 목적DBMS Datasourece Multi-case
	/**
	 * Selects the format 0 path: 1 uses the single-target branch, 2 to 4 the multi-target branch,
	 * and 0 writes nothing.
	 */
	protected int      m_TargetDSCnt   = 0;         		    // 목적DBMS Datasourece 개수
	protected String   m_TargetTbl  =  null;          		// 목적Table Name
	/**
	 * When true, loads append one registration stamp column to every row.
	 */
	protected boolean  m_TargetOpt  = false;					// 등록일시 컬럼 추가 여부
	protected String   m_TargetCol  = null;					// 추가 Column
	protected String   m_Separator  = null;					// 분리자
	protected boolean  isAscii	   = false;
	protected String	 clientCharSet = null;
	protected int 	 v_ProductNo = 0;					    // DBMS제품번호
	
	/**
	 * Makes Types.OTHER columns type 200 in the format 6 schema.
	 */
	protected boolean m_IsPostgresBased = false;				// PostgreSQL 기반의 DMBS 여부

	// Writes the result rows in the format chosen by m_RTNTYPE
	private void getResults(ResultSet result, ResultSetMetaData resultMeta) throws SQLException, Exception{
		 // The result set must be positioned before its first row, and every branch reads it
		 // forward once. m_Writer must be set for all formats, including 4 and 5, which write only
		 // the file location to it.
		 String columnseparator = null;
		 String rowseparator = null;

		 String[] pageparam =null;
		 long rowcount = 0;
		 int pageSize = 0;
		 int  pageNo = 0;
		 int  minRow = 0;
		 int  maxRow = 0;
		 boolean  paging = false;

		 FileOutputStream fos = null;
		try{
		    int numberOfColumns = resultMeta.getColumnCount();
		    cloger.debug("AgentqueryDAO colums count : "+numberOfColumns);

		    if(!Util.isEmptynull(m_PAGING)){
	    		 // m_PAGING must be "pageNo|pageSize" with two integer parts. A single part fails
	    		 // on the debug lines with ArrayIndexOutOfBoundsException, and a non-number fails
	    		 // in parseInt. Both end in the generic error handler below.
	    		 pageparam =m_PAGING.split("\\|");
	    		 cloger.debug("pageParam[0] "+m_PAGING.split("\\|")[0]);
	    		 cloger.debug("pageParam[1] "+m_PAGING.split("\\|")[1]);


	    		 pageNo = Integer.parseInt(pageparam[0]);
	    		 pageSize = Integer.parseInt(pageparam[1]);
	    		 paging=true;
	    		 // Paging keeps rows whose 1-based position is above minRow and below maxRow. With
	    		 // m_PAGING "3|10", minRow is 20 and maxRow is 31, so rows 21 to 30 are written
	    		 // and reading stops when row 31 is fetched. Skipped rows are still fetched from
	    		 // the driver, so each later page costs a scan of every row before it.
	    		 minRow = (pageNo-1)* pageSize;
	    		 maxRow = (pageNo) * pageSize+1;
		    }

		    int rownum =1; String s = null;
		    String lb = null;

		    columnseparator = ",";
		    rowseparator = "\r\n";

		    boolean upper = false;
		    // Markers in the DBMS description change the case of column labels. Upper case is
		    // tested first in every format except 9.
		    if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1){
		    	upper = true;
		    }

		    boolean lower = false;
		    if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_LOWERCASE]]") > -1){
		    	lower = true;
		    }

	    	StringBuffer sb = new StringBuffer();

	    	if("1".equals(m_RTNTYPE)){//Json
	    		sb.append("[");
	    		while(result.next()){
	    			rowcount++;
	    			if(paging){
	    				if(minRow >= rowcount ){
		    				continue;
		    			}
		    			if(rowcount >= maxRow ){
		    				break;
		    			}
	    			}

	    			if(rownum == 1){
	    				sb.append("{");
	    			}else {
	    			    // Rows are separated by a comma and CRLF, so the output is one JSON array
	    			    // with one object per line.
	    			    sb.append(columnseparator).append(rowseparator);
	    			    sb.append("{");
	    			}

	    			for(int col = 1; col <= resultMeta.getColumnCount(); col++){
	    				lb = resultMeta.getColumnLabel(col);
	    				switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:
	    	                	s=result.getString(col);
	    	                	// Line breaks in text become spaces, which keeps each object on
	    	                	// one line. A backslash is written as &#92; instead of a JSON
	    	                	// escape.
	    	                	if(Util.isEmptys(s))
	    	                		s="";
	    	                	else
	    	                		s=s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)", " ").replaceAll("(\\\\)", "&#92;");
	    	                	// With isAscii set, text and labels are turned back into ISO8859_1
	    	                	// bytes and decoded with clientCharSet. clientCharSet must then
	    	                	// name a valid charset, or the conversion throws.
	    	                	if(isAscii){
	    		                    s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    		                    lb=new String(lb.getBytes("ISO8859_1"), clientCharSet);
	    	                    }
	    	                	if(upper)
	    	                		sb.append("\""+lb.toUpperCase()+"\":").append("\""+s+"\"");
	    	                	else if(lower)
	    	                		sb.append("\""+lb.toLowerCase()+"\":").append("\""+s+"\"");
	    	                	else
	    	                		sb.append("\""+lb+"\":").append("\""+s+"\"");

	    	                	// A comma follows every value except the last column's.
	    	                	if(col != numberOfColumns) sb.append(columnseparator);
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:

       							if(result.getObject(col) == null){
       								if(upper)
       									sb.append("\""+lb.toUpperCase()+"\":").append("");
	       							else if(lower)
	       								sb.append("\""+lb.toLowerCase()+"\":").append("");
	       							else
	       								sb.append("\""+lb+"\":").append("");
   						   }else{

   							 if(upper)
									sb.append("\""+lb.toUpperCase()+"\":").append(result.getInt(col));
					        	else if(lower)
					        		sb.append("\""+lb.toLowerCase()+"\":").append(result.getInt(col));
								else
									sb.append("\""+lb+"\":").append(result.getInt(col));
   						   }
   						   if(col != numberOfColumns) sb.append(columnseparator);
   						   break;

   						 //NUMERIC
   						case Types.NUMERIC:
						case Types.DECIMAL:
	   						if(result.getObject(col) == null){
	   							if(upper)
									sb.append("\""+lb.toUpperCase()+"\":").append("");
				        		else if(lower)
				        			sb.append("\""+lb.toLowerCase()+"\":").append("");
								else
									sb.append("\""+lb+"\":").append("");
	   					   }else {
	   					       if(upper) sb.append("\""+lb.toUpperCase()+"\":").append(result.getString(col));
				        	   else if(lower) sb.append("\""+lb.toLowerCase()+"\":").append(result.getString(col));
							   else sb.append("\""+lb+"\":").append(result.getString(col));
	   					   }
	   					   if(col != numberOfColumns) sb.append(columnseparator);
	   					   break;
   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null){
	   		                	if(upper) sb.append("\""+lb.toUpperCase()+"\":").append("");
		 		                else if(lower)   sb.append("\""+lb.toLowerCase()+"\":").append("");
					           	else  	sb.append("\""+lb+"\":").append("");
	   		                }else{
	   		                	if(upper){
					            	  // Floating columns with a positive scale are written through
					            	  // getDouble. With scale 0 or unknown, the driver's own text
					            	  // is kept.
					            	  if(resultMeta.getScale(col) > 0)
					            		  sb.append("\""+lb.toUpperCase()+"\":").append(result.getDouble(col));
					            	  else
					            		  sb.append("\""+lb.toUpperCase()+"\":").append(result.getString(col));
					              }else if(lower){
					            	  if(resultMeta.getScale(col) > 0)
					            		  sb.append("\""+lb.toLowerCase()+"\":").append(result.getDouble(col));
					            	  else
					            		  sb.append("\""+lb.toLowerCase()+"\":").append(result.getString(col));
					              }else{
					            	  if(resultMeta.getScale(col) > 0)
					            		  sb.append("\""+lb+"\":").append(result.getDouble(col));
					            	  else
					            		  sb.append("\""+lb+"\":").append(result.getString(col));
					              }
	   		                }
	   		                if(col != numberOfColumns) sb.append(columnseparator);
	   		                break;
   						 //DATE
   						case 9:
   					    case Types.DATE:
	   		                // DATE values use sdformat, which has seconds precision. TIME and
	   		                // TIMESTAMP below use sdtformat, which has milliseconds. All of them
	   		                // are read through getTimestamp.
	   		                if(result.getObject(col) != null){
	   		                	if(upper) sb.append("\""+lb.toUpperCase()+"\":").append("\""+sdformat.format(result.getTimestamp(col))+"\"");
					            else if(lower) sb.append("\""+lb.toLowerCase()+"\":").append("\""+sdformat.format(result.getTimestamp(col))+"\"");
					            else  sb.append("\""+lb+"\":").append("\""+sdformat.format(result.getTimestamp(col))+"\"");
	   		                }else{
	   		                	if(upper)  sb.append("\""+lb.toUpperCase()+"\":").append("\"\"");
				        	    else if(lower)    sb.append("\""+lb.toLowerCase()+"\":").append("\"\"");
					            else   sb.append("\""+lb+"\":").append("\"\"");
	   		                }
	   		                if(col != numberOfColumns) sb.append(columnseparator);
	   		                break;
	   		            // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                if(result.getObject(col) != null){
	   		                	if(upper) sb.append("\""+lb.toUpperCase()+"\":").append("\""+sdtformat.format(result.getTimestamp(col))+"\"");
        			            else if(lower) sb.append("\""+lb.toLowerCase()+"\":").append("\""+sdtformat.format(result.getTimestamp(col))+"\"");
        			            else sb.append("\""+lb+"\":").append("\""+sdtformat.format(result.getTimestamp(col))+"\"");
        		                }else{
        		                	if(upper)  sb.append("\""+lb.toUpperCase()+"\":").append("\"\"");
					            	else if(lower) sb.append("\""+lb.toLowerCase()+"\":").append("\"\"");
					            	else  sb.append("\""+lb+"\":").append("\"\"");
        		                }
	   		                if(col != numberOfColumns) sb.append(columnseparator);
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                if(result.getObject(col) == null){
	   		             		if(upper)  sb.append("\""+lb.toUpperCase()+"\":").append("");
					           	else if(lower)  sb.append("\""+lb.toLowerCase()+"\":").append("");
								else  sb.append("\""+lb+"\":").append("");
	   		                }else{
	   		                	if(upper)  sb.append("\""+lb.toUpperCase()+"\":").append(result.getDouble(col));
   					            else if(lower) sb.append("\""+lb.toLowerCase()+"\":").append(result.getDouble(col));
    						    else sb.append("\""+lb+"\":").append(result.getString(col));
	   		                }
	   		                if(col != numberOfColumns) sb.append(columnseparator);
	   		                break;
	    					default:

	    	                	s=result.getString(col);
	    	                	if(Util.isEmptys(s))
	    	                		s="";
	    	                	else
	    	                		s=s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)", " ");
	    	                	if(isAscii){
	    		                    s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    		                    lb=new String(lb.getBytes("ISO8859_1"), clientCharSet);
	    	                    }
	    	                	if(upper)
	    	                		sb.append("\""+lb.toUpperCase()+"\":").append("\""+s+"\"");
	    	                	else if(lower)
	    	                		sb.append("\""+lb.toLowerCase()+"\":").append("\""+s+"\"");
	    	                	else
	    	                		sb.append("\""+lb+"\":").append("\""+s+"\"");

	    	                	if(col != numberOfColumns) sb.append(columnseparator);
	    	                	break;

	    				}

	    			}
	    			sb.append("}");
	    			// The buffer is flushed to m_Writer every 10000 rows to bound memory, and the
	    			// remainder is written after the loop.
	    			if(rownum % 10000 ==0){
	    			    m_Writer.append(sb.toString());
	    			    sb.setLength(0);
	    			}
	    			rownum++;
	    		}
	    		sb.append("]");
	    		if(!Util.isEmpty(toString())){
	    		    m_Writer.append(sb.toString());
	    		    sb.setLength(0);
	    		}
	    	}else if("2".equals(m_RTNTYPE)){//TSV
	    		// Defaults are stored in the fields themselves, so they persist for later calls on
	    		// this object.
	    		if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP ="<@t@>";//default
	    		if(Util.isEmpty(m_ROWSEP)) m_ROWSEP ="<@r@>";//default

	    		sb.setLength(0);
	    		if(m_DATAHEADER){
	    			for(int ii=1;resultMeta.getColumnCount()>=ii;ii++){
			            lb = resultMeta.getColumnLabel(ii);
			            if(isAscii){
		                    lb=new String(lb.getBytes("ISO8859_1"), clientCharSet);
		                }
			            if(ii>1)sb.append(m_COLUMNSEP);
			            if(upper) sb.append(lb.toUpperCase());
			            else  if(lower) sb.append(lb.toLowerCase());
			            else  sb.append(lb);
			        }
	    			// The header ends with <@s@>, and the first data row follows without a row
	    			// separator.
	    			sb.append("<@s@>");
	    		}
	    		rownum = 1;
	    		rowcount = 0;
	    		while (result.next()){
	    			rowcount++;
	    			if(paging){
	    				if(minRow >= rowcount ) continue;
		    			if(rowcount >= maxRow ) break;
	    			}


	    			// ROWSEP goes only between rows, never after the last one.
	    			if(rownum>1)sb.append(m_ROWSEP);

	    			for(int col = 1; col <= resultMeta.getColumnCount(); col++){

	    				if(col>1) sb.append(m_COLUMNSEP);

						switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:
	    	                	s=result.getString(col);
	    	                	if(s==null) s="";
	    	                	if(isAscii) s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    	                	sb.append(s);
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:
   							if(result.getObject(col) == null) sb.append("");
   							else sb.append(result.getInt(col));
   							break;

   						 //NUMERIC
					   case Types.NUMERIC:
						case Types.DECIMAL:
							if(result.getObject(col) == null) sb.append("");
	   						else sb.append(result.getString(col));
	   						break;

   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null) sb.append("");
	   		                else{
	   		                  if(resultMeta.getScale(col) > 0)
	   		                  sb.append(result.getDouble(col));
	   		                  else
	   		                  sb.append(result.getString(col));
	   		                }
	   		                break;

   						 //DATE
   						case 9:
   					    case Types.DATE:
	   		                if(result.getObject(col) != null)
	   		                    sb.append(sdformat.format(result.getTimestamp(col)));
	   		                else
	   		                    sb.append("");
	   		                break;
	   		                // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                if(result.getObject(col) != null)
	   		                    sb.append(sdtformat.format(result.getTimestamp(col)));
	   		                else
	   		                    sb.append("");
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                if(result.getObject(col) == null) sb.append("");
	   		                else sb.append(result.getDouble(col));
	   		                break;

						 default:
								s=result.getString(col);
								if(isAscii) s=new String(s.getBytes("ISO8859_1"), clientCharSet);
								sb.append(s);
								break;
	    			    }



	    			}

	    			if(rownum % 10000 ==0){
	    			    m_Writer.append(sb.toString());
	    			    sb.setLength(0);
	    			}
	    			rownum++;
	    		}

	    		if(!Util.isEmpty(toString())){
	    		    m_Writer.append(sb.toString());
	    		    sb.setLength(0);
	    		}
	    	}else if("3".equals(m_RTNTYPE)){//XML
	    		if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;//default
	    		if(Util.isEmpty(m_ROWSEP)) m_ROWSEP =DEFS.MTX_RecDelimiterAscii;//default

	    		int colcnt = resultMeta.getColumnCount();

	    		sb.setLength(0);
	    		if(m_DATAHEADER){
	    			for(int ii=1;colcnt>=ii;ii++){
			            lb = resultMeta.getColumnLabel(ii);
			            if(ii>1)sb.append(m_COLUMNSEP);
			            // Header labels carry a type suffix: _1 for text and unknown types, _2 for
			            // integers, _3 for decimal and floating types, _4 for dates and times.
			            switch (resultMeta.getColumnType(ii)){

			               case Types.VARCHAR:
			                case Types.NVARCHAR:
			    	                case Types.CHAR:
			    	                case Types.NCHAR:
			    	                case Types.LONGVARCHAR:
			    	                case Types.LONGNVARCHAR:
			    	                case Types.ROWID:
			    	                case Types.NULL:
			    	                case Types.BOOLEAN:
			    	                case Types.CLOB:
			    	                case Types.NCLOB:
			    	                	if(upper) sb.append(lb.toUpperCase()+"_1");
							            else if(lower) sb.append(lb.toLowerCase()+"_1");
							            else sb.append(lb+"_1");
			    	                	break;

			    	                //INTEGER
			    	               case Types.BIGINT:
	   						   case Types.INTEGER:
	   						   case Types.SMALLINT:
	   						   case Types.BIT:
	   						   case Types.TINYINT:
									if(upper) sb.append(lb.toUpperCase()+"_2");
									else if(lower) sb.append(lb.toLowerCase()+"_2");
				                    else sb.append(lb+"_2");
	   						   break;

	   				    //NUMBER
						case Types.NUMERIC:
		   		        case Types.DECIMAL:
	   						 //Float
				        case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
					    case 100:
	   		            case 101:
	   						    if(upper) sb.append(lb.toUpperCase()+"_3");
					            else if(lower) sb.append(lb.toLowerCase()+"_3");
					            else sb.append(lb+"_3");
							    break;
	                     //DATE
	   					case 9:
	   				    case Types.DATE:
	   		            // ts
						case Types.TIME:
						case Types.TIMESTAMP:
						    if(upper) sb.append(lb.toUpperCase()+"_4");
					        else if(lower) sb.append(lb.toLowerCase()+"_4");
					        else sb.append(lb+"_4");
						    break;
	    			 default:
						 if(upper) sb.append(lb.toUpperCase()+"_1");
     		            else if(lower) sb.append(lb.toLowerCase()+"_1");
     		            else sb.append(lb+"_1");
					    break;
			        }
	    		}
	    		}

	    		rownum = 1;
	    		rowcount = 0;
	    		while (result.next()){
	    			rowcount++;
	    			if(paging){
	    				if(minRow >= rowcount ) continue;
		    			if(rowcount >= maxRow ) break;
	    			}

	    			// With a header, every data row is preceded by the row separator, including
	    			// the first. Without a header, only rows after the first are.
	    			if(m_DATAHEADER || rownum>1)sb.append(m_ROWSEP);

	    			for(int col = 1; col <= colcnt; col++){

	    				if(col>1)sb.append(m_COLUMNSEP);

	    					switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:

	    	                	if(result.getObject(col) == null)
	    	                		sb.append(result.getString(col));
	    	                	else{
		    	                	s=result.getString(col);
		    	                    if(isAscii)
		    	                       s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    	                		// Only text columns are XML-escaped. Numbers and dates are
	    	                		// written as produced.
	    	                		sb.append(StringEscapeUtils.escapeXml(s));
	    	                	}
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:
   							if(result.getObject(col) == null)
   								sb.append("");
   							else
   					            sb.append(result.getInt(col));
   						   break;

   						 //NUMERIC
						case Types.NUMERIC:
						case Types.DECIMAL:
		   						if(result.getObject(col) == null) sb.append("");
		   						else sb.append(result.getString(col));
	   						    break;

   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null)
			            		sb.append("");
	   		                else{
					            if(resultMeta.getScale(col) > 0)
					            	sb.append(result.getDouble(col));
					            else
					            	sb.append(result.getString(col));
	   		                }
	   		                break;

   						 //DATE
   						case 9:
   					    case Types.DATE:


	   		                if(result.getTimestamp(col) != null){
							    sb.append(sdformat.format(result.getTimestamp(col)));
	   		                }else{
							    sb.append("");
	   		                }

	   		                break;
	   		                // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                if(result.getTimestamp(col) != null){
	   		                		 sb.append(sdtformat.format(result.getTimestamp(col)));
        		             }else{
							    sb.append("");
        		             }
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                if(result.getObject(col) == null)
	   		             		sb.append("");
	   		                else
        		                sb.append(result.getDouble(col));
	   		                break;

						 default:
								sb.append(result.getString(col));
								break;
	    					}
					  }

	    			if(rownum % 10000 ==0){
	    			    m_Writer.append(sb.toString());
	    			    sb.setLength(0);
	    			}
	    			rownum++;
	    		}
	    		if(!Util.isEmpty(toString())){
	    		    m_Writer.append(sb.toString());
	    		    sb.setLength(0);
	    		}
	    	}else if("4".equals(m_RTNTYPE)||"5".equals(m_RTNTYPE)){//export file
	    	   // The file is REPORTPATH/EXPORT/<m_HASHCODE>.mdat. If m_HASHCODE is null, string
	    	   // concatenation names the file null.mdat.
	    	   String path  = XMatrix.PATH_REPORTPATH +  File.separator +"EXPORT";

               cloger.createDirs(path);
	           path  = path +  File.separator + m_HASHCODE+".mdat";

	           if(!Util.isEmpty(path)) {
		            	// The old file is removed before the stream is opened in append mode, so
		            	// each run starts from an empty file.
		            	cloger.deleteFile(path);
		                new Exception("Target Path is not exist");
		       }

	            fos = new FileOutputStream(path,true);

	    		sb.setLength(0);
	    		if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;//default
	    		if(Util.isEmpty(m_ROWSEP)) m_ROWSEP =DEFS.MTX_RecDelimiterAscii;//default

	    		// The header uses the same type suffixes as format 3.
	    		if(m_DATAHEADER){
	    			for(int ii=1;resultMeta.getColumnCount()>=ii;ii++){
			            lb = resultMeta.getColumnLabel(ii);
			            if(ii>1)sb.append(m_COLUMNSEP);
			            switch (resultMeta.getColumnType(ii)){

			               case Types.VARCHAR:
			                case Types.NVARCHAR:
			    	                case Types.CHAR:
			    	                case Types.NCHAR:
			    	                case Types.LONGVARCHAR:
			    	                case Types.LONGNVARCHAR:
			    	                case Types.ROWID:
			    	                case Types.NULL:
			    	                case Types.BOOLEAN:
			    	                case Types.CLOB:
			    	                case Types.NCLOB:
			    	                	if(upper) sb.append(lb.toUpperCase()+"_1");
							            else if(lower) sb.append(lb.toLowerCase()+"_1");
							            else sb.append(lb+"_1");
			    	                	break;

			    	                //INTEGER
			    	               case Types.BIGINT:
	   						   case Types.INTEGER:
	   						   case Types.SMALLINT:
	   						   case Types.BIT:
	   						   case Types.TINYINT:
									if(upper) sb.append(lb.toUpperCase()+"_2");
									else if(lower) sb.append(lb.toLowerCase()+"_2");
				                    else sb.append(lb+"_2");
	   						   break;

	   				    //NUMBER
						case Types.NUMERIC:
		   		        case Types.DECIMAL:
	   						 //Float
				        case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
					    case 100:
	   		            case 101:
	   						    if(upper) sb.append(lb.toUpperCase()+"_3");
					            else if(lower) sb.append(lb.toLowerCase()+"_3");
					            else sb.append(lb+"_3");
							    break;
	                     //DATE
	   					case 9:
	   				    case Types.DATE:
	   		            // ts
						case Types.TIME:
						case Types.TIMESTAMP:
						    if(upper) sb.append(lb.toUpperCase()+"_4");
					        else if(lower) sb.append(lb.toLowerCase()+"_4");
					        else sb.append(lb+"_4");
						    break;
	    			 default:
						 if(upper) sb.append(lb.toUpperCase()+"_1");
     		            else if(lower) sb.append(lb.toLowerCase()+"_1");
     		            else sb.append(lb+"_1");
					    break;
			        }
	    		}
	    		}
	    		rownum = 1;
	    		rowcount = 0;
	    		while (result.next()){
	    			rowcount++;
	    			if(paging){
	    				if(minRow >= rowcount ) continue;
		    			if(rowcount >= maxRow ) break;
	    			}

	    			if(m_DATAHEADER || rownum>1)sb.append(m_ROWSEP);

	    			for(int col = 1; col <= resultMeta.getColumnCount(); col++){

	    				if(col>1)sb.append(m_COLUMNSEP);

	    					switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:
	    	                	s=result.getString(col);
		                    	if(Util.isEmptys(s))
		                    		s="";
		                    	else if(isAscii)
		                    	    s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    	                	sb.append(s);
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:
   							if(result.getObject(col) == null)
   								sb.append("");
   							else
   					            sb.append(result.getInt(col));
   						   break;

   						 //NUMERIC
						case Types.NUMERIC:
						case Types.DECIMAL:
		   					if(result.getObject(col) == null) sb.append("");
		   					else sb.append(result.getString(col));
		   					break;

   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null)
			            		sb.append("");
	   		                else{
					            if(resultMeta.getScale(col) > 0)
					            	sb.append(result.getDouble(col));
					            else
					            	sb.append(result.getString(col));
	   		                }
	   		                break;

   						 //DATE
   						case 9:
   					    case Types.DATE:
	   						if(result.getObject(col) != null)
	   							sb.append(sdformat.format(result.getTimestamp(col)));
	   						else
	   							sb.append("");
	   		                break;
	   		                // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                if(result.getObject(col) != null)
	   		                	sb.append(sdtformat.format(result.getTimestamp(col)));
        		            else
	   		                    sb.append("");
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                if(result.getObject(col) == null)
	   		             		sb.append("");
	   		                else
        		                sb.append(result.getString(col));
	   		                break;

						 default:
							s=result.getString(col);
					    	if(isAscii)
					    	   s=new String(s.getBytes("ISO8859_1"), clientCharSet);
							sb.append(s);
							break;
	    					}
					  }

	    			if(rownum % 10000 ==0){
 	    			    // getBytes without a charset encodes with the platform default encoding.
 	    			    fos.write(sb.toString().getBytes());
	    			    sb.setLength(0);
	    			}
	    			rownum++;
	    		}
	    		if(!Util.isEmpty(toString())){
	    		    fos.write(sb.toString().getBytes());
	    		    sb.setLength(0);
	    		}
	    		fos.flush();

	    		// Format 4 replies with a download URL for the file and format 5 with its
	    		// filesystem path. No row data goes to m_Writer in this branch.
	    		if("4".equals(m_RTNTYPE)){
	    			m_Writer.append(XMatrix.PATH_DOWNLOADURL +"?resourceno=EXPORT/"+m_HASHCODE+".mdat&flag=10");
	    		}else if("5".equals(m_RTNTYPE)){
	    			m_Writer.append(XMatrix.PATH_REPORTPATH +  File.separator +"EXPORT"+File.separator + m_HASHCODE+".mdat");
	    		}
	    	}else if("6".equals(m_RTNTYPE)){//schema + data
	    		String TAB_DELIMETER="<@t@>",ROW_DELIMETER="<@r@>",COL_DELIMETER="<@c@>",EOF_SCHEMA="<@end of schema@>";
	    		String EOF_DOCUMENT="<@eof@>",NULL_VALUE = "<@null@>";

	    		sb.setLength(0);

	    		String type = null; int length =0; int scale =0;
	    		// rownum is still 1 at this point, so only m_DATAHEADER decides whether the schema
	    		// line is written.
	    		if(m_DATAHEADER || rownum>1){
	    			// For each column the schema line holds the label, <@c@>, then a type code.
	    			// Columns are separated by <@t@>, and the line ends with <@end of schema@> and
	    			// a newline.
	    			for(int ii=1;resultMeta.getColumnCount()>=ii;ii++){
			            lb = resultMeta.getColumnLabel(ii);
			            if(isAscii){
		                    lb=new String(lb.getBytes("ISO8859_1"), clientCharSet);
		                }
			            if(ii>1)sb.append(TAB_DELIMETER);
			            if(upper) sb.append(lb.toUpperCase());
			            else  if(lower) sb.append(lb.toLowerCase());
			            else  sb.append(lb);


			           sb.append(COL_DELIMETER);

			           switch (resultMeta.getColumnType(ii)){
			                case Types.LONGNVARCHAR:
		                        case Types.CLOB:
		                        case Types.NCLOB:
		                        	type = "201";//text
		                        	length =Integer.MAX_VALUE;
		                        	break;
		                        case Types.NCHAR:
		                        case Types.NVARCHAR:
		                        case Types.NULL:
		                        case Types.CHAR:
		                        case Types.VARCHAR:
		                        	type ="200";//char
		                        	break;
					    	    case Types.ROWID:
					    	    	type ="200";//char
					    	    	length=50;
		    	                	break;

	   						   case Types.BIT:
					    	    	type = "129";
		    	                	break;

	   						   case Types.TINYINT:
					    	    	type = "16";
		    	                	break;

			    	               case Types.BIGINT:
			    	               	type = "20";
		    	                	break;

				               // For any other product, the label and <@c@> for this column are
				               // already in the buffer, so the schema line shows that column with
				               // an empty type.
				               case Types.VARBINARY:
				               case Types.BINARY:
	    	                       if(v_ProductNo==7 || v_ProductNo==92 || v_ProductNo==14 || v_ProductNo==54){
	    					    	type = "200";
	    					  }else{
	    					    	continue; // no type is written for this column
	    					  }
		    	                break;

		                        case Types.LONGVARCHAR:
					    	    	type = "201";//text
		    	                	break;

	   						case Types.NUMERIC:
	   						case Types.DECIMAL:
	   							type = "5";
	   							break;

	   						      case Types.INTEGER:
	   						    	type = "3";
		    	                	break;

	   						   case Types.SMALLINT:
	   							type = "2";
		    	                	break;

	   						case Types.FLOAT:
							case Types.REAL:
							case Types.DOUBLE:
	   		                    type = "5";
			                    scale =resultMeta.getScale(ii);
			                    if(scale<0) scale = 5;
			                    if(length<=5) length = 8;
		    	                break;

		    	            case 9:
		    	            case Types.DATE:
					    	    case Types.TIME:
					    	    case Types.TIMESTAMP:
	    					    	type = "135";
		    	                	break;

			           case Types.BOOLEAN:
	    					    	type = "11";
			    			    break;

						case 100:
			    	    case 101:
	    					    type = "5";
			    	            break;

			           // Types.OTHER is written as type 200 for PostgreSQL-based targets and as
			           // type 5 otherwise.
			           case Types.OTHER:
			           	if(m_IsPostgresBased == true) {
					    	    	type = "200";//char
					    	} else {		
			    				type = "5";
			    			}			
		    	                break;

					  case Types.BLOB:
					  	if(v_ProductNo==7 || v_ProductNo==92){
					    	type = "200";
					  	}else{
					  		continue; // no type is written for this column
					  	}
					  	break;

					  case 2104:
					  case 2106:
					  case 2110:
					  	type = "200";
					  	break;
			               
	    	                default:
	    					    	type = "200";
				    			 break;


			           }

			           sb.append(type);
	    			}

	    			sb.append(EOF_SCHEMA);
	    			sb.append("\n");


           }

	    	//Data
	    		rownum=1;
	    		rowcount =0;

	    		while (result.next()){
	    			rowcount++;
	    			if(paging){
	    				if(minRow >= rowcount ) continue;
		    			if(rowcount >= maxRow ) break;
	    			}

	    			// In data rows, values are separated by <@c@>, not the <@t@> used between
	    			// schema columns. SQL NULL is written as <@null@>, and each row ends with
	    			// <@r@> and a newline.
	    			for(int col = 1; col <= resultMeta.getColumnCount(); col++){

	    				if(col>1)sb.append(COL_DELIMETER);

	    					switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:
	    	                	s=result.getString(col);
	    	                	if(s==null)
	    	                		s=NULL_VALUE;
	    	                	if(isAscii)
	    	                	   s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    	                	sb.append(s);
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:
   							if(result.getObject(col) == null)
   			            		sb.append(NULL_VALUE);
   							else
   					            sb.append(result.getInt(col));
   						   break;

   						 //NUMERIC
						case Types.NUMERIC:
						case Types.DECIMAL:
						    if(result.getObject(col) == null) sb.append(NULL_VALUE);
						    else sb.append(result.getString(col));
						    break;

   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null)
			            		sb.append(NULL_VALUE);
	   		                else{
					            if(resultMeta.getScale(col) > 0)
					            	sb.append(result.getDouble(col));
					            else
					            	sb.append(result.getString(col));
	   		                }
	   		                break;

   						 //DATE
   						case 9:
   					    case Types.DATE:
	   						if(result.getObject(col) != null)
	   							sb.append(sdformat.format(result.getTimestamp(col)));
	   						else
	   							sb.append(NULL_VALUE);
	   		                break;
	   		                // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                if(result.getObject(col) != null)
	   		                	sb.append(sdtformat.format(result.getTimestamp(col)));
        		            else
        		            	sb.append(NULL_VALUE);
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                if(result.getObject(col) == null)
	   		             		sb.append(NULL_VALUE);
	   		                else
        		                sb.append(result.getDouble(col));
	   		                break;

	   						 default:
	   							if(result.getObject(col) == null)
	   			            		sb.append(NULL_VALUE);
	   			            	else {
	   			            		s=result.getString(col);
		    						    if(isAscii)
		    	                	   		s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	   			            		sb.append(s);
	   			            	}
								break;
	    					}
					  }
	    			sb.append(ROW_DELIMETER+"\n");

	    			// This format flushes every 100 rows instead of every 10000.
	    			if(rownum % 100 ==0){
	    			    m_Writer.append(sb.toString());
	    			    sb.setLength(0);
	    			}
	    			rownum++;
	    		}
	    		if(!Util.isEmpty(toString())){
	    		    m_Writer.append(sb.toString());
	    		    sb.setLength(0);
	    		}

	    		// <@eof@> follows the last flush and marks the end of the whole document.
	    		m_Writer.append(EOF_DOCUMENT);
	    	}else if("9".equals(m_RTNTYPE)){
	    		if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;//default
	    		// Rows here default to newline separation, unlike formats 3 to 5.
	    		if(Util.isEmpty(m_ROWSEP)) m_ROWSEP ="\n";//default
	    		sb.setLength(0);

	    		String type = null;
	    		int length =0;

	    		// The reply starts with SUCCESS. When m_DATAHEADER is set, a header line follows
	    		// with the label, type number and length of each column. MTX_ColDelimiterAscii
	    		// separates the parts of one column and MTX_GrpDelimiterAscii separates columns.
	    		sb.append("SUCCESS");

	    		if(m_DATAHEADER){
	    			sb.append("\n");

	    			for(int ii=1;resultMeta.getColumnCount()>=ii;ii++){
			            lb = resultMeta.getColumnLabel(ii);
			            if(ii>1)sb.append(DEFS.MTX_GrpDelimiterAscii);

			            // Unlike the other formats, labels here default to upper case, and only
			            // the lowercase marker makes them lower.
			            if(lower)   sb.append(lb.toLowerCase());
			            else   sb.append(lb.toUpperCase());

			           sb.append(DEFS.MTX_ColDelimiterAscii);

			           // The type written is the raw java.sql.Types number, not the codes used by
			           // format 6.
			           type =""+resultMeta.getColumnType(ii);
			           sb.append(type);
			           sb.append(DEFS.MTX_ColDelimiterAscii);

			           switch (resultMeta.getColumnType(ii)){

	    	                case Types.FLOAT:
				    	    case Types.REAL:
	    	                case Types.DOUBLE:
			            		// Floating columns report their precision as the length. A
			            		// precision of 0 or less falls back to the display size.
			            		length =resultMeta.getPrecision(ii);
			            		if(length<=0)  length =resultMeta.getColumnDisplaySize(ii);
		    	                break;
		    	                default:
		    	                	length =resultMeta.getColumnDisplaySize(ii);
		    	                	break;

	    			 }
	    			 sb.append(length);
	    		      }
	    		}

	    		// rownum starts at 0 and is incremented before use, so the row separator goes only
	    		// between rows. rowcount ends equal to the number of rows written.
	    		rownum=0;rowcount =0;
	    		sb.append("\n");
	    		if(m_DATABODY){
	    		while (result.next()){
	    			if(++rownum>1)  sb.append(m_ROWSEP);

	    			for(int col = 1; col <= resultMeta.getColumnCount(); col++){

	    				if(col>1)sb.append(m_COLUMNSEP);

	    					switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:
	    	                	s=result.getString(col);
	    	                	if(s==null)	s="";
	    	                	else{
	    	                		if(isAscii)
		    	                	   s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    	                		s = Util.escapeBig(s);
	    	                	}
	    	                	sb.append(s);
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:
   							if(result.getObject(col) == null)
   			            		sb.append("");
   							else
   					            sb.append(result.getInt(col));
   						   break;

   						 //NUMERIC
						case Types.NUMERIC:
						case Types.DECIMAL:
		   					if(result.getObject(col) == null) sb.append("");
		   					else sb.append(result.getString(col));
		   					break;

   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null)
			            		sb.append("");
	   		                else{
					            if(resultMeta.getScale(col) > 0)
					            	sb.append(result.getDouble(col));
					            else
					            	sb.append(result.getString(col));
	   		                }
	   		                break;

   						 //DATE
   						case 9:
   					    case Types.DATE:
	   						if(result.getObject(col) != null)
	   							sb.append(sdformat.format(result.getTimestamp(col)));
	   						else
	   							sb.append("");
	   		                break;
	   		                // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                if(result.getObject(col) != null)
	   		                	sb.append(sdtformat.format(result.getTimestamp(col)));
        		            else
	   		                    sb.append("");
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                if(result.getObject(col) == null)
	   		             		sb.append("");
	   		                else
        		                sb.append(result.getDouble(col));
	   		                break;

						 default:
							if(result.getObject(col) == null)
			            		sb.append("");
			            	else {
			            		s=result.getString(col);
								if(isAscii)
		    	                   s=new String(s.getBytes("ISO8859_1"), clientCharSet);

			            		sb.append(s);
			            	}
								break;
	    					}
					  }
	    			if(rownum % 10000 ==0){
	    			    m_Writer.append(sb.toString());
	    			    sb.setLength(0);
	    			}
	    			rowcount++;
	    		}
	    		// The trailer is a newline, end-of-data, a newline and the row count. It is
	    		// written only when m_DATABODY is set.
	    		sb.append("\n");
	    		sb.append("end-of-data");
	    		sb.append("\n");
	    		sb.append(rowcount+"");
	    		}

	    		if(!Util.isEmpty(sb.toString())){
	    		    m_Writer.append(sb.toString());
	    		    sb.setLength(0);
	    		}

	    	}else if("0".equals(m_RTNTYPE)==true&&m_TargetDSCnt==1){

	    		long m_extractTime = 0;
		        long m_loadTime = 0;
		        long m_endTime = 0;

	    		DbConnection con = null;
	    		Execute biz = null;
	    		String sql = null ;
	    		String tmpTbl = null;

	    		try{

	    			// The schema XML describes the target table from the query metadata. It is
	    			// encrypted and handed to Execute, whose TransPacket supplies the DataTable
	    			// and QueryGenerator used for the inserts.
	    			SchemaXmlGenerat sxg = new SchemaXmlGenerat();
	    			String xmlText =  sxg.getSchemaXml(resultMeta, m_TargetDS, m_TargetTbl, m_TargetOpt, m_TargetCol);

	    			String charSet = XMatrix.WEB_REQUESTCHARSET;
	    			String connectionCode = null;

	    			con = new DbConnection(m_TargetDS);
	            	con.setSeparator(m_Separator);

	            	biz = new Execute(m_Crypt.getEncrypt(xmlText),charSet);
	             	TransPacket tPacket = null;
		            tPacket = biz.getTransPacket();
		            connectionCode = tPacket.ExecuteInfo.getConnectionCode();
		            DataTable dtList = tPacket.DataSet.DataTables[0];
		            QueryGenerator queryGen = new QueryGenerator(tPacket, connectionCode);
		            queryGen.setSeparator(m_Separator);

		            //출력용
		            cloger.debug("Delete & Insert  DMBS Kind : "+ con.m_Product);

		            tmpTbl = "TEMP_"+m_TargetTbl;

		            // Product 51 empties the table with a quoted DELETE, and all others use
		            // TRUNCATE. The table cleared is always the target name prefixed with TEMP_.
		            if(con.m_Product==51){
		            	sql = "DELETE FROM \""+tmpTbl+"\" ";

		            }else{
		            	sql = "TRUNCATE TABLE "+ tmpTbl;
		            }
		            cloger.core("Delete SQL : "+ sql);

		    		int cnt = con.ExecuteDML(sql);
		    		cloger.core("["+cnt+"] rows Deleted");

		    		/*Batch*/
		    		con.CreateBatchBig(queryGen, dtList, con.m_Product);

		    		String line ="";
		    		int total = 0;

		    		String regdt = null;
		    		long regtm = 0;
		    		// The stamp is computed once per run and appended to every row as one extra
		    		// column after the query columns.
		    		if(m_TargetOpt){
		    			if(con.m_Product==51){
			    			Calendar cals = Calendar.getInstance();
			    			SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMddHHmmss");
			    			regdt = dtformat.format(cals.getTime());
			    	    }else{
			    	        regtm = System.currentTimeMillis();
			    	    }
		    		}

	            	// The first row is read on its own so the extract start time is taken when
	            	// data first arrives. With no rows, m_extractTime stays 0 and is set to
	            	// m_LogTime below, which keeps the durations relative to the request.
	            	if(result.next()){

	            		m_extractTime = System.currentTimeMillis();
	            		// This value is in milliseconds.
	            		long secs  = (m_extractTime - m_LogTime) / 1;
	                    cloger.debug("Extract start Time : " + secs + "[ms]");

	            		// Values are joined with MTX_ColDelimiterAscii in column order, which must
	            		// match the schema XML built from the same metadata above.
	            		for(int ii =0; ii < resultMeta.getColumnCount(); ii++){
	            			if(ii>0)line += DEFS.MTX_ColDelimiterAscii;
	            			line += result.getString(ii+1);
	            		}

	            		if(m_TargetOpt){
	            			if(con.m_Product==51){
			            		line += DEFS.MTX_ColDelimiterAscii + regdt;
	            			}else{
			            		line += DEFS.MTX_ColDelimiterAscii + regtm;
	            			}
	            		}

	            		total = 1;

	            		con.AddParam(queryGen, line,dtList,"C",con.m_Product);

	                 	cloger.debug("Insert Data : "+line.replace(DEFS.MTX_ColDelimiterAscii, "|"));
	            		// total is the running row count and is passed with every row, including
	            		// the first. m_TargetDSMulti[0] is read here, so the array must be set
	            		// even when there is only one target.
	            		con.executeParam("C",m_TargetDSMulti[0],total);
	                    line ="";
	                 }

	            	if(m_extractTime==0) m_extractTime = m_LogTime;

	                while(result.next())
	                {
	                	for(int ii =0; ii < resultMeta.getColumnCount(); ii++){
	            			if(ii>0)line += DEFS.MTX_ColDelimiterAscii;
	            			line += result.getString(ii+1);
	            		}

	            		if(m_TargetOpt){
	            			if(con.m_Product==51){
			            		line += DEFS.MTX_ColDelimiterAscii + regdt;
	            			}else{
			            		line += DEFS.MTX_ColDelimiterAscii + regtm;
	            			}
	            		}
	                	total ++;
	            		con.AddParam(queryGen, line,dtList,"C",con.m_Product);
	            		con.executeParam("C",m_TargetDSMulti[0],total);
                        line ="";
	                 }

	            	m_loadTime = System.currentTimeMillis();

	            	// Every duration is a difference of System.currentTimeMillis values, so the
	            	// figures in the JSON reply are milliseconds.
	            	long extractTimes  = (m_loadTime - m_LogTime) / 1;
	                cloger.debug("Extract Total Time : " + extractTimes + "[Sec]");

	                con.closeBatch();

	                m_endTime = System.currentTimeMillis();
	                long loadTimes  = (m_endTime - m_extractTime) / 1;
	                cloger.debug("Load Total Time : " + loadTimes + "[Sec]");

	                long elapseTimes  = (m_endTime - m_LogTime) / 1;
		            cloger.debug("Total  ["+ total + "] rows Inserted,  ["+elapseTimes+"]ms elapsed ");

	                // On success the reply is a single JSON object with an empty message. Failures
	                // leave through the exception instead.
	                StringBuffer rtn = new StringBuffer();
	                rtn.append("{\"success\":true");
	                rtn.append(", \"totalCnt\":"+total);
	                rtn.append(", \"extractTm\":"+extractTimes);
	                rtn.append(", \"loadTm\":"+loadTimes);
	                rtn.append(", \"elapseTm\":"+elapseTimes);
	            	rtn.append(", \"message\":\"\"");
	            	rtn.append("}");

	            	m_Writer.append(rtn.toString());
	            	m_Writer.flush();

	            	cloger.debug("Return Success message: "+rtn.toString());
	            	rtn.setLength(0);

		            /*Commit or RollBack*/
		            if(con.m_Product!=51) con.CommitTrans();

	    		} catch(Exception error){
				    // Product 51 connections are never committed or rolled back here. Rollback
				    // errors are swallowed so that the original exception is the one rethrown.
				    if(con!=null&&con.m_Product!=51) try{con.RollBackTrans();}catch(Exception rx1){}
				    throw error;
			    }finally{
			    	// DisConnect runs on success and on failure. Its errors are swallowed so the
			    	// first exception is kept.
			    	if(con!=null) try{con.DisConnect();}catch(Exception fx1){}
				}
	    	}else if("0".equals(m_RTNTYPE)==true&&m_TargetDSCnt>1){
	    		long m_extractTime = 0;
		        long m_loadTime = 0;
		        long m_endTime = 0;

	    		DbConnection con1 = null;Execute biz1 = null; TransPacket tPacket1 = null; DataTable dtList1 = null;String  xmlText1=null; QueryGenerator queryGen1 = null;
	    		DbConnection con2 = null;Execute biz2 = null; TransPacket tPacket2 = null; DataTable dtList2 = null;String  xmlText2=null; QueryGenerator queryGen2 = null;
	    		DbConnection con3 = null;Execute biz3 = null; TransPacket tPacket3 = null; DataTable dtList3 = null;String  xmlText3=null; QueryGenerator queryGen3 = null;
	    		DbConnection con4 = null;Execute biz4 = null; TransPacket tPacket4 = null; DataTable dtList4 = null;String  xmlText4=null; QueryGenerator queryGen4 = null;

	    		String sql = null ;
	    		String tmpTbl = null;

	    		try{
	    			SchemaXmlGenerat sxg = new SchemaXmlGenerat();
	    			String charSet = XMatrix.WEB_REQUESTCHARSET;
	    			/*Create Connection Object & Batch Insert*/
	    			tmpTbl = "TEMP_"+m_TargetTbl;

	    			/*Delete & Insert 2..4*/
	    			if(m_TargetDSCnt > 1){
	    				// The nested tests open targets from index 3 down to 1, then target 0.
	    				// m_TargetDSMulti must hold at least m_TargetDSCnt entries, and entries
	    				// past index 3 are never used. Every target whose product is not 51 starts
	    				// a transaction before its temporary table is cleared.
	    				if(m_TargetDSCnt > 2){
	    					if(m_TargetDSCnt > 3){
	    						con4 = new DbConnection(m_TargetDSMulti[3]);
	    						if(con4.m_Product != 51) con4.BeginTrans();

	    						con4.setSeparator(m_Separator);
	    						xmlText4 =  sxg.getSchemaXml(resultMeta, m_TargetDSMulti[3], m_TargetTbl, m_TargetOpt, m_TargetCol);
	    						biz4 = new Execute(m_Crypt.getEncrypt(xmlText4),charSet);
	    						tPacket4 = biz4.getTransPacket();
	    						dtList4 = tPacket4.DataSet.DataTables[0];
	    						queryGen4 = new QueryGenerator(tPacket4, m_TargetDSMulti[3]);
	    						queryGen4.setSeparator(m_Separator);

	    			            // Each target picks DELETE or TRUNCATE from its own DbType, so
	    			            // targets of different products are cleared differently.
	    			            if(queryGen4.DbType==51) sql = "DELETE FROM \""+tmpTbl+"\" ";
	    			            else  sql = "TRUNCATE TABLE "+ tmpTbl;

	    			            cloger.core("Delete SQL : "+ sql);
	    			    		con4.ExecuteDML(sql);
	    			    		/*Batch*/
	    			    		con4.CreateBatchBig(queryGen4, dtList4, con4.m_Product);
	    					}

	    					con3 = new DbConnection(m_TargetDSMulti[2]);
	    					if(con3.m_Product != 51) con3.BeginTrans();

	    					con3.setSeparator(m_Separator);
	    					xmlText3 =  sxg.getSchemaXml(resultMeta, m_TargetDSMulti[2], m_TargetTbl, m_TargetOpt, m_TargetCol);
	    					biz3 = new Execute(m_Crypt.getEncrypt(xmlText3),charSet);
	    					tPacket3 = biz3.getTransPacket();
	    					dtList3 = tPacket3.DataSet.DataTables[0];
	    					queryGen3 = new QueryGenerator(tPacket3, m_TargetDSMulti[2]);
	    					queryGen3.setSeparator(m_Separator);

				            if(queryGen3.DbType==51) sql = "DELETE FROM \""+tmpTbl+"\" ";
				            else  sql = "TRUNCATE TABLE "+ tmpTbl;

	        		            cloger.core("Delete SQL : "+ sql);
	    			    		con3.ExecuteDML(sql);

	    			    		/*Batch*/
	    			    		con3.CreateBatchBig(queryGen3, dtList3, con3.m_Product);
	    				}

	    				con2 = new DbConnection(m_TargetDSMulti[1]);
	    				if(con2.m_Product != 51) con2.BeginTrans();

	    				con2.setSeparator(m_Separator);
    					xmlText2 =  sxg.getSchemaXml(resultMeta, m_TargetDSMulti[1], m_TargetTbl, m_TargetOpt, m_TargetCol);
    					biz2 = new Execute(m_Crypt.getEncrypt(xmlText2),charSet);
    					tPacket2 = biz2.getTransPacket();
    					dtList2 = tPacket2.DataSet.DataTables[0];
    					queryGen2 = new QueryGenerator(tPacket2, m_TargetDSMulti[1]);
    					queryGen2.setSeparator(m_Separator);

			            if(queryGen2.DbType==51) sql = "DELETE FROM \""+tmpTbl+"\" ";
			            else  sql = "TRUNCATE TABLE "+ tmpTbl;

		            	cloger.core("Delete SQL : "+ sql);
		            	con2.ExecuteDML(sql);
		            	/*Batch*/
		            	con2.CreateBatchBig(queryGen2, dtList2, con2.m_Product);
		            }

	    			/*Delete & Insert 1*/
	    			con1 = new DbConnection(m_TargetDSMulti[0]);
	    			if(con1.m_Product != 51) con1.BeginTrans();

	    			con1.setSeparator(m_Separator);
	            	xmlText1 =  sxg.getSchemaXml(resultMeta, m_TargetDSMulti[0], m_TargetTbl, m_TargetOpt, m_TargetCol);
	            	biz1 = new Execute(m_Crypt.getEncrypt(xmlText1),charSet);
	            	tPacket1 = biz1.getTransPacket();
	            	dtList1 = tPacket1.DataSet.DataTables[0];
	            	queryGen1 = new QueryGenerator(tPacket1, m_TargetDSMulti[0]);
	            	queryGen1.setSeparator(m_Separator);

		            if(queryGen1.DbType==51) sql = "DELETE FROM \""+tmpTbl+"\" ";
		            else  sql = "TRUNCATE TABLE "+ tmpTbl;

	            	cloger.core("Delete SQL : "+ sql);
	            	con1.ExecuteDML(sql);
	            	/*Batch*/
	            	con1.CreateBatchBig(queryGen1, dtList1, con1.m_Product);

	            	String line ="";
		    		int total = 0;
		    		String regdt = null;
		    		long regtm = 0;

		    		String reg1 = "";
		    		String reg2 = "";
		    		String reg3 = "";
		    		String reg4 = "";

	            	// The stamp is taken once, so every row on every target carries the same
	            	// value. Product 51 targets get a yyyyMMddHHmmss string and the others get
	            	// epoch milliseconds. When m_TargetOpt is false the reg strings stay empty,
	            	// and line+reg is just the row.
	            	if(m_TargetOpt){

		    			Calendar cals = Calendar.getInstance();
		    			SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMddHHmmss");
		    			regdt = dtformat.format(cals.getTime());

	    			    regtm = System.currentTimeMillis();

		    			if(con1.m_Product == 51) reg1 = DEFS.MTX_ColDelimiterAscii + regdt;
		    			else reg1 = DEFS.MTX_ColDelimiterAscii + regtm;

		    			if(con2.m_Product == 51) reg2 = DEFS.MTX_ColDelimiterAscii + regdt;
		    			else reg2 = DEFS.MTX_ColDelimiterAscii + regtm;

		    			if(con3 != null){
		    				if(con3.m_Product == 51) reg3 = DEFS.MTX_ColDelimiterAscii + regdt;
		    				else reg3 = DEFS.MTX_ColDelimiterAscii + regtm;
		    			}

		    			if(con4 != null){
		    				if(con4.m_Product == 51) reg4 = DEFS.MTX_ColDelimiterAscii + regdt;
		    				else reg4 = DEFS.MTX_ColDelimiterAscii + regtm;
		    			}
	    		    }

	            	if(result.next()){

	            		m_extractTime = System.currentTimeMillis();
	            		long secs  = (m_extractTime - m_LogTime) / 1;
	                    cloger.debug("Request to Extract start Time : " + secs + "[ms]");

	            		for(int ii =0; ii < resultMeta.getColumnCount(); ii++){
	            			if(ii>0)line += DEFS.MTX_ColDelimiterAscii;
	            			line += result.getString(ii+1);
	            		}

	            		total = 1;
	            		// Each row goes to the targets in the same descending order, each with its
	            		// own stamp suffix. All targets get the same running total.
	            		if(m_TargetDSCnt > 1){
	            			if(m_TargetDSCnt > 2){
	            				if(m_TargetDSCnt > 3){
	            					con4.AddParam(queryGen4, line+reg4,dtList4,"C",con4.m_Product);
	            					cloger.debug("Connection:"+m_TargetDSMulti[3]+", Data:" + line+reg4);
		            				con4.executeParam("C",m_TargetDSMulti[3],total);
	            				}

	            				con3.AddParam(queryGen3, line+reg3,dtList3,"C",con3.m_Product);
	            				cloger.debug("Connection:"+m_TargetDSMulti[2]+", Data:" + line+reg3);
	    	            		con3.executeParam("C",m_TargetDSMulti[2],total);
	            			}

	            			con2.AddParam(queryGen2, line+reg2,dtList2,"C",con2.m_Product);
	            			cloger.debug("Connection:"+m_TargetDSMulti[1]+", Data:" + line+reg2);
    	            		con2.executeParam("C",m_TargetDSMulti[1],total);
	            		}

	            		con1.AddParam(queryGen1, line+reg1,dtList1,"C",con1.m_Product);
	            		cloger.debug("Connection:"+m_TargetDSMulti[0]+", Data:" + line+reg1);
	            		con1.executeParam("C",m_TargetDSMulti[0],total);
                        line ="";
	                 }

	            	if(m_extractTime == 0) m_extractTime = m_LogTime;

	                while(result.next())
	                {
	                	for(int ii =0; ii < resultMeta.getColumnCount(); ii++){
	            			if(ii>0)line += DEFS.MTX_ColDelimiterAscii;
	            			line += result.getString(ii+1);
	            		}

	                	total ++;
	            		
	                	if(m_TargetDSCnt > 1){
	            			if(m_TargetDSCnt > 2){
	            				if(m_TargetDSCnt > 3){
	            					con4.AddParam(queryGen4, line+reg4,dtList4,"C",con4.m_Product);
		            				con4.executeParam("C",m_TargetDSMulti[3],total);
	            				}

	            				con3.AddParam(queryGen3, line+reg3,dtList3,"C",con3.m_Product);
	    	            		con3.executeParam("C",m_TargetDSMulti[2],total);
	            			}

	            			con2.AddParam(queryGen2, line+reg2,dtList2,"C",con2.m_Product);
    	            		con2.executeParam("C",m_TargetDSMulti[1],total);
	            		}

	            		con1.AddParam(queryGen1, line+reg1,dtList1,"C",con1.m_Product);
	            		con1.executeParam("C",m_TargetDSMulti[0],total);
                        line ="";
	                 }

	            	m_loadTime = System.currentTimeMillis();

	            	// This path measures extract time from the first fetched row, while the
	            	// single-target path measures it from m_LogTime.
	            	long extractTimes  = (m_loadTime - m_extractTime) / 1;
	                cloger.debug("Extract Total Time : " + extractTimes + "[ms]");

	            	// Commits run one after another, from the fourth target down to the first. If
	            	// a later commit throws, the targets before it are already committed when the
	            	// rollback calls run.
	            	if(m_TargetDSCnt > 1){
            			if(m_TargetDSCnt > 2){
            				if(m_TargetDSCnt > 3){
            					con4.closeBatch();
            		            if(con4.m_Product != 51) con4.CommitTrans();
            				}

            				con3.closeBatch();
    		                if(con3.m_Product != 51) con3.CommitTrans();
            			}

            			con2.closeBatch();
		                if(con2.m_Product != 51) con2.CommitTrans();
            		}

		            con1.closeBatch();
	                if(con1.m_Product != 51) con1.CommitTrans();

	                m_endTime = System.currentTimeMillis();
	                long loadTimes  = (m_endTime - m_extractTime) / 1;
	                cloger.debug("Load Total Time : " + loadTimes + "[Sec]");

	                long elapseTimes  = (m_endTime - m_LogTime) / 1;
	                StringBuffer rtn = new StringBuffer();
	                rtn.append("{\"success\":true");
	                rtn.append(", \"totalCnt\":"+total);
	                rtn.append(", \"extractTm\":"+extractTimes);
	                rtn.append(", \"loadTm\":"+loadTimes);
	                rtn.append(", \"elapseTm\":"+elapseTimes);
	            	rtn.append(", \"message\":\"\"");
	            	rtn.append("}");

	            	m_Writer.append(rtn.toString());
	            	m_Writer.flush();

	            	cloger.debug("Return Success message : "+rtn.toString());
	            	rtn.setLength(0);

	            } catch(Exception error){
	            	if(con1!=null&&con1.m_Product!=51) try{con1.RollBackTrans();}catch(Exception rx1){}
	            	if(con2!=null&&con2.m_Product!=51) try{con2.RollBackTrans();}catch(Exception rx1){}
	            	if(con3!=null&&con3.m_Product!=51) try{con3.RollBackTrans();}catch(Exception rx1){}
	            	if(con4!=null&&con4.m_Product!=51) try{con4.RollBackTrans();}catch(Exception rx1){}
				     throw error;
			    }finally{

			    	if(con1!=null) try{con1.DisConnect();}catch(Exception fx1){}
			    	if(con2!=null) try{con2.DisConnect();}catch(Exception fx1){}
			    	if(con3!=null) try{con3.DisConnect();}catch(Exception fx1){}
			    	if(con4!=null) try{con4.DisConnect();}catch(Exception fx1){}
				}
	    	}

	    	// rowcount means something different in each format. In the paged formats it includes
	    	// rows skipped by paging, in format 9 it is the number of rows written, and the load
	    	// paths leave it at 0.
	    	cloger.debug("Query Ending ...Result Count : "+rowcount);

		}catch (SQLException sqlerror){
		    // ErrorMessage is set only if it is still empty, so an earlier message wins. When
		    // XMatrix.DEBUG is 2 or less and debug mode is off, a message looked up by code
		    // replaces the driver text.
		    if(Util.isEmpty(ErrorMessage)) ErrorMessage=(XMatrix.DEBUG<=2&&!m_IsDebugMode)?m_Message.getMessage("ERR04010"):sqlerror.getMessage();

			cloger.error("AgentqueryDAO execueQuery  SQL Error : "+ sqlerror.getMessage()+"\n  Query : "+m_SQL);
			throw sqlerror;

		}catch (Exception error){
 		    if(Util.isEmpty(ErrorMessage)) ErrorMessage=(XMatrix.DEBUG<=2&&!m_IsDebugMode)?m_Message.getMessage("ERR02027"):error.getMessage();

			cloger.error("AgentqueryDAO execueQuery Error : "+ error.getMessage());
			throw error;
		}finally{
			// Only the local reference is cleared here. The result set is not closed in this
			// method.
			if(resultMeta!=null) resultMeta = null;

			try{
		      	// The export stream is closed here on every path, and close errors are swallowed.
		      	if(fos!=null)fos.close();
		      	fos=null;
			}catch(Exception x1){}
		}
	}

}
