package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.DEFS;
import com.gallarel.common.Message;
import com.gallarel.common.Output;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Turns JDBC result-set metadata into a delimited schema header for the query output. Fields are
 * per-instance state, so one instance serves one query at a time.
 */
public class WebqueryDAO
{
	static protected CLoger cloger = new CLoger();

	protected Generator m_Generator					= new Generator();
	protected Output	m_Output		= new Output();
	protected DatabaseInfo		m_DbmsInfo		= new DatabaseInfo();
	protected Message	m_Message	= new Message();

	protected String	ErrorMessage	= null;
	protected int		m_COLS			= 0;
	protected int		m_MAF			= 2;
	protected String[]	m_MaskingColumn				= null;
	protected String[]	m_MaskingPattern			= null;
	protected String[]	m_MaskingChar				= null;
	protected boolean 	m_UseMasking				= false;
	protected boolean 	m_UseMaskingTable			= false;
	protected boolean 	m_IsDebugMode				= false;
	protected boolean 	m_NewSeprt					= false;

	/**
	 * @FunctionName : getResultMeta
	 * @param : ResultSetMetaData resultMeta
	 * @Description : write result Metainfo
	 **/	
	protected void getResultMeta(ResultSetMetaData resultMeta)
			throws SQLException, Exception
	{
		String      type     = null;
		String      width    = null;
		String      temp     = null;
		String      name     = null;
		int         colno    = 0;
		long        length   = 0;
		int         scale    = 0;
		boolean     isAscii  = false;
		
		Connection mtxconnect		= null;
		Statement stmt				= null;
		ResultSet result			= null;
		String	  sql				= null;
		List<List<String>> listOfLists	= new ArrayList<List<String>>();
		String    maskingColumns = "";
		String    maskingPatterns = "";
		String    maskingChar = "";

		Hashtable<String, String> hash = new Hashtable<String, String>();
		StringBuffer     buffer = new StringBuffer(51200);

		try {
			// US7ASCII databases: column labels are re-decoded below
			if ("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset())) isAscii = true;
			// Header framing is "<@s@>", one record per emitted column, then "end-of-schema". Any
			// change to this layout must match whatever reads the output.
			buffer.append("<@s@>");

			m_COLS = resultMeta.getColumnCount();
			
			if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
				//Load MTX_MASKING table data
				mtxconnect = m_Generator.getConnectionDefault();
				sql = "SELECT MASKING_COLUMN, MASKING_RULE, MASKING_CHAR FROM MTX_MASKING ";
	 			
				stmt           = mtxconnect.createStatement();
				result         = stmt.executeQuery(sql);
	 			while(result.next()) {
	 				List<String> list = new ArrayList<String>();
					for  (int i = 1; i < 4; i++) 
						list.add(result.getString(i));						
					listOfLists.add(list);
	 			}
				if (result  != null) result.close();
				if (stmt    != null) stmt.close();
				if (mtxconnect != null) mtxconnect.close();
			}

			// JDBC columns are 1-based. Columns skipped by continue get no record, so the header
			// can list fewer columns than m_COLS.
			for( int ii = 1 ; m_COLS >= ii ; ii++ )
			{

				// Reset per column, because width is appended only when non-empty and must not
				// carry over from an earlier numeric column.
				width  = "";
				type   = "";

				if( resultMeta.getColumnType( ii ) == Types.CLOB ) {
					if( XMatrix.DEBUG > 2 ) 
						cloger.debug("Physical Name = " + resultMeta.getColumnName(ii) + ", Logical Name = " + resultMeta.getColumnLabel(ii) + ", Type = " + resultMeta.getColumnType( ii ) + ", ColumnDisplaySize = " + resultMeta.getColumnDisplaySize(ii) + ", Precision = " + Integer.MAX_VALUE + ", Scale = " + resultMeta.getScale(ii) + ", Currency = " + resultMeta.isCurrency(ii));

					// CLOB precision is never read, so the length is fixed at Integer.MAX_VALUE.
					length	= Integer.MAX_VALUE;
				}
				else {
					if( XMatrix.DEBUG > 2 ) 
						cloger.debug("ColumnName = " + resultMeta.getColumnName(ii) + ", Logical Name = " + resultMeta.getColumnLabel(ii) + ", Type = " + resultMeta.getColumnType( ii ) + ", ColumnDisplaySize = " + resultMeta.getColumnDisplaySize(ii) + ", Precision = " + resultMeta.getPrecision(ii) + ", Scale = " + resultMeta.getScale(ii) + ", Currency = " + resultMeta.isCurrency(ii));

					// Types that do not set length in the switch (integer, float, boolean and
					// others) keep this precision as their length.
					length	= resultMeta.getPrecision(ii);
				}

				// unsupported column types are skipped with continue
				switch(resultMeta.getColumnType(ii)) {
					case Types.LONGNVARCHAR:
					case Types.CLOB:
					case Types.NCLOB:
						type   = "201";
						length = Integer.MAX_VALUE;
						break;

					case Types.NCHAR:
					case Types.NVARCHAR:
					case Types.NULL:
					case Types.CHAR:
					case Types.VARCHAR:
						type   = "200";

						// DB Type별 Length를 별도 계산한다.
						if(m_DbmsInfo.m_PRODUCT_NO == 8) {
							length =  4096;
						}
						else if( m_DbmsInfo.m_PRODUCT_NO == 35 ) {
						}
						else {
							length = resultMeta.getColumnDisplaySize( ii );
						}
						break;

					case Types.ROWID:
						type   = "200";
						length = 50;
						break;

					case Types.BIT:
						type   = "129";
						length = 1;
						break;

					case Types.TINYINT:
						type   = "16";
						break;

					case Types.BIGINT:
						type   = "20";
						break;

					case Types.VARBINARY:
					case Types.BINARY:
						if(m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92) {
							type   = "200";
							length = 1024;
						}
						else if(m_DbmsInfo.m_PRODUCT_NO == 14) {
							type   = "200";
							length = resultMeta.getColumnDisplaySize( ii );
						}
						else if(m_DbmsInfo.m_PRODUCT_NO == 54) {
							type   = "200";
							length = resultMeta.getColumnDisplaySize( ii );
						}
						else {
							continue;
						}
						break;

					case Types.LONGVARCHAR:
						type   = "201";
						if(m_DbmsInfo.m_PRODUCT_NO == 41) {
							length = Integer.MAX_VALUE;
						}
						else {
							length = resultMeta.getColumnDisplaySize( ii );
						}
						break;

					case Types.NUMERIC:
					case Types.DECIMAL: 
						type   = "5";
						length = resultMeta.getColumnDisplaySize( ii );			  
						scale  = resultMeta.getScale( ii );
				
						// A negative scale becomes 5, and a length up to 5 becomes 8. So display
						// size 3 with scale 2 gives width "8<@t@>2".
						if (scale<0) scale=5;
						if (length <= 5) length = 8; 
							if (m_NewSeprt)
								width  = String.valueOf(length) + DEFS.MTX_ColDelimiterAscii + scale;
							else
								width  = length + "<@t@>" + scale;
						break;

					case Types.INTEGER:
						type   = "3";
						break;

					case Types.SMALLINT:
						type   = "2";
						break;

					case Types.FLOAT: 
					case Types.REAL:
					case Types.DOUBLE: 
						type   = "5" ;
						scale  = resultMeta.getScale(ii);
						if ( scale < 0) scale=5;
						if ( length <= 5) length = 8;					
						if (m_NewSeprt)
								width  = String.valueOf(length) + DEFS.MTX_ColDelimiterAscii + scale;
							else
								width  = length + "<@t@>" + scale;
						break;

					case 9:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:						
						type   = "135" ;
						length = resultMeta.getColumnDisplaySize( ii );
						break ;

					case Types.BOOLEAN:  
						type   = "11" ;
						break ;

					// These codes use different defaults: scale up to 0 becomes 10, and length up
					// to 5 becomes 10.
					case 100:
					case 101:
						type   = "5";
						scale  = resultMeta.getScale(ii);
						if ( scale <= 0 ) scale = 10;
						if ( length <= 5 ) length = 10;
						if (m_NewSeprt)
								width  = String.valueOf(length) + DEFS.MTX_ColDelimiterAscii + scale;
							else
								width  = length + "<@t@>" + scale;
						break;

					case Types.OTHER: 
						if(m_DbmsInfo.m_PRODUCT_NO == 31 ||
							m_DbmsInfo.m_PRODUCT_NO == 34 ||
							m_DbmsInfo.m_PRODUCT_NO == 40) {
							type   = "200" ;
							length = resultMeta.getColumnDisplaySize( ii );
						}
						else
						{
							type   = "5";
							length = resultMeta.getColumnDisplaySize( ii );
							scale  = resultMeta.getScale( ii );
							
							if ( scale < 0 ) scale = 5;				
							if ( length <= 5 ) length = 8;
							
							if (m_NewSeprt)
								width  = String.valueOf(length) + DEFS.MTX_ColDelimiterAscii + scale;
							else
								width  = length + "<@t@>" + scale;
						}
						break;

					case Types.BLOB:
						if(m_DbmsInfo.m_PRODUCT_NO != 7 && m_DbmsInfo.m_PRODUCT_NO != 92) {
							continue;
						}
						type   = "200";
						length = resultMeta.getColumnDisplaySize( ii );
						break;

					case 2104:
					case 2106:
					case 2110:
						type   = "200" ;
						break ;

					default :
						continue;
				}//end switch

				// 컬럼 결과 생성이 되는 부분
				temp = 	resultMeta.getColumnLabel(ii);
				
				// Masking rules are matched case-insensitively on the raw label, before
				// re-decoding, uppercasing, prefix stripping and de-duplication. One label can
				// collect several rules.
				if ( m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
					for (int jj = 0; jj<listOfLists.size();jj++) {
						if ( (temp.toUpperCase()).equals(listOfLists.get(jj)
															.get(0).toUpperCase())) {
							// Each match adds a leading "|". Splitting "|SSN" gives ["", "SSN"],
							// so the first array element is always empty.
							maskingColumns += "|" + listOfLists.get(jj).get(0);
							maskingPatterns += "|" + listOfLists.get(jj).get(1);
							maskingChar += "|" + listOfLists.get(jj).get(2);
						}
					}
				}

				// Label bytes are read as ISO8859_1 and re-decoded in the response charset.
				if ( isAscii ) temp = new String(temp.getBytes("ISO8859_1"), XMatrix.WEB_RESPONSECHARSET);

				if( m_DbmsInfo.m_DBMS_DESC.indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1) {
					cloger.debug("Column header UpperCase Apply");
					temp = temp.toUpperCase();
				}
				
				// strip a [__ ... __] wrapping from the column header
				cloger.debug("DBCache column header pattern replace ");

				// True only when the label starts and ends with "__". For example, "__AMT__"
				// becomes "AMT".
				if ( 
						( ("["+temp).indexOf("[__") == 0) &&
						( (temp+"]").indexOf("__]") == temp.length() - 2) 
				){	
					temp = ("[" + temp + "]").replace("[__", "").replace("__]", "");
				}

				// An empty label is named from its 1-based position, for example "col3".
				if( Util.isEmptyType( temp ) ) {
					name = "col" + ii;  
				}else{
					name = temp.trim();
				} 
				
				// Repeated names get a counter suffix. The first "AMT" stays as is, the second
				// becomes "AMT2", the third "AMT3".
				temp = hash.get( name );
		
				if( Util.isEmpty ( temp ) ) {
					hash.put( name, String.valueOf( 1 ) );
				}else{
					colno = Integer.parseInt( temp ) + 1;
					hash.put( name, String.valueOf( colno ) );
					name += String.valueOf( colno );
				}

			
				// One record per column. For a NUMERIC label AMT with display size 10 and scale 2,
				// old style gives "AMT<@t@>5<@t@>10<@t@>10<@t@>2<@r@>".
				if (m_NewSeprt) {
					buffer.append( name );
					buffer.append(DEFS.MTX_ColDelimiterAscii);
					buffer.append(type);
					buffer.append(DEFS.MTX_ColDelimiterAscii);
					// A zero length is written as 2.
					buffer.append( length == 0 ? 2 : length );		// 0이 올지는 모르지만...
					if( width.length() > 0 ){
						buffer.append(DEFS.MTX_ColDelimiterAscii);
						buffer.append(width);
					}
					else buffer.append( "" );
					buffer.append(DEFS.MTX_RecDelimiterAscii);
				}

				else { // Old-Style delimiters
					buffer.append( name );
					buffer.append("<@t@>");
					buffer.append(type);
					buffer.append("<@t@>");
					buffer.append( length == 0 ? 2 : length );		// 0이 올지는 모르지만...

					if( width.length() > 0 ){
						buffer.append("<@t@>");
						buffer.append(width);
					}
					else buffer.append( "" );

					buffer.append("<@r@>");
				}
			}

			buffer.append("end-of-schema");

			cloger.debug("buffer = " + buffer.toString());

			// In mode 6 the header goes to a file and the result of that write is not checked.
			// Otherwise a failed write throws.
			if(m_MAF == 6) {
				m_Output.writeFile(false,     buffer.toString() );
			}
			else if( ! m_Output.write( buffer.toString() ) ) {
				throw new Exception( m_Message.getMessage("ERR02025") );
			}

			buffer.setLength(0);
			
			// Masking Column 설정
			if (m_UseMaskingTable && XMatrix.SVR_USEMASKING && Util.isEmpty(m_MaskingColumn)) {
				m_MaskingColumn = maskingColumns.split("\\|");
				m_MaskingPattern = maskingPatterns.split("\\|");
				m_MaskingChar	= maskingChar.split("\\|");
				// Length above 1 means at least one column matched a rule.
				if ( m_MaskingColumn.length > 1) {
					m_UseMasking = true;
				}

			}
			
			
		} catch(SQLException sqlerror) {
			// Raw driver text is exposed only in debug mode. Otherwise a message code is used.
			if( XMatrix.DEBUG > 2 || m_IsDebugMode) {
				ErrorMessage = sqlerror.getMessage();
			}else{
				ErrorMessage = m_Message.getMessage("ERR04010");
			}

			cloger.error( "WebqueryDAO  getResultMeta SQL Error : " + sqlerror.getMessage() );

			throw sqlerror;
		} catch(Exception error) {
			if( XMatrix.DEBUG > 2 || m_IsDebugMode ) {
				ErrorMessage = error.getMessage();
			}else{
				ErrorMessage = m_Message.getMessage("ERR02027");
			}

			cloger.error( "WebqueryDAO  getResultMeta Error : " + error.getMessage() );

			throw error;
		} finally {
			if( buffer != null ) {
				buffer = null;
			}
			
			if( hash != null ) {
				hash.clear();
			}

			hash = null;
			
			// These close calls run again after the normal close in the try block. This covers an
			// exception thrown while the masking table is loading.
			try {
				if (result  != null) result.close();
			} catch (Exception ex) { }
			try {
				if (stmt    != null) stmt.close();
			} catch (Exception ex) { }
			try {
				if (mtxconnect != null) mtxconnect.close();
			} catch (Exception ex) { }
		}
	}
}
