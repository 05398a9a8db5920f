/*
 * Runs SQL statements kept in the inherited m_ALL map under keys built as "mtx" + bcode + "#" +
 * name. Before running, it splices {@...@} placeholders from a DocumentVO into the SQL text and
 * binds the VO's items to the statement's ? markers by position. A query run through
 * executeQueryExt keeps its ResultSet in this object, so next() and the typed getters can walk it
 * row by row, each getter returning a default instead of throwing. The connection, statement and
 * result set sit in instance fields that every method shares, so an instance works on one
 * statement at a time. finalize() closes all three: next() calls it once rows run out and
 * executeQueryExt calls it on failure, while after executeUpdate the connection stays open until
 * the caller calls it.
 */
package com.gallarel.core;

import com.gallarel.common.DocumentVO;
import com.gallarel.core.sys.DocumentXMLParser;
import com.gallarel.core.sys.Voids;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocumentXML  extends DocumentXMLParser {

	/**
	 * Shared by every instance; the getStringFrom... methods use these patterns to turn timestamp,
	 * date and time columns into text.
	 */
	static SimpleDateFormat tformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	static SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");	
	static SimpleDateFormat sformat = new SimpleDateFormat("HH:mm:ss");	

	/**
	 * Hold the objects of the latest executeQuery or executeUpdate call until finalize closes them
	 * and sets them to null.
	 */
	Connection 		connect = null;
	PreparedStatement   pstmt = null;

	/**
	 * Only executeQueryExt sets this; the three-argument executeQuery returns its result set
	 * without storing it here.
	 */
	ResultSet result = null;
	
	public DocumentXML(String dbalias)
	{
		super(dbalias);
	}
	
	/**
	 * Advances the stored result set. When rows run out, or on any exception including a null
	 * result, it closes everything through finalize and returns false, so a plain while(next())
	 * loop releases the connection by itself.
	 */
	public boolean next()
	{
		boolean check = false;
		try {
			check = result.next();
			if(!check)
			{
				finalize();
			}
			return check;
		} catch (Exception error) {
			finalize();
			return false;
		}		
	}
	
	/**
	 * Every getter catches all exceptions and returns a default: "" for strings, 0 for numbers and
	 * null for Date and Time. A SQL NULL raises no exception, so getString then returns the
	 * driver's null rather than "".
	 */
	public String getString(String fieldName)
	{
		try {
			return result.getString(fieldName);
		} catch (Exception error) {			
			return "";
		}		
	}
	
	public int getInt(String fieldName)
	{
		try {
			return result.getInt(fieldName);
		} catch (Exception error) {			
			return 0;
		}		
	}
	
	public java.sql.Date getDate(String fieldName)
	{
		try {
			return result.getDate(fieldName);
		} catch (Exception error) {			
			return null;
		}		
	}	
	
	/**
	 * Formatting a null date throws inside the try, so a SQL NULL column yields "", the same as a
	 * bad field name.
	 */
	public String getStringFromDate(String fieldName)
	{
		try {
			return dformat.format(result.getDate(fieldName));
		} catch (Exception error) {			
			return "";
		}		
	}			
	
	public double getDouble(String fieldName)
	{
		try {
			return result.getDouble(fieldName);
		} catch (Exception error) {			
			return (double)0;
		}		
	}	
	
	public float getFloat(String fieldName)
	{
		try {
			return result.getFloat(fieldName);
		} catch (Exception error) {			
			return (float)0;
		}		
	}	
	
	public long getLong(String fieldName)
	{
		try {
			return result.getLong(fieldName);
		} catch (Exception error) {			
			return (long)0;
		}		
	}	

	public java.sql.Time getTime(String fieldName)
	{
		try {
			return result.getTime(fieldName);
		} catch (Exception error) {			
			return null;
		}		
	}		
	
	public String getStringFromTime(String fieldName)
	{
		try {
			return sformat.format(result.getTime(fieldName));
		} catch (Exception error) {			
			return "";
		}		
	}			
	
	public java.sql.Timestamp getTimestamp(String fieldName)
	{
		try {
			// Checking getObject first lets a SQL NULL return null without calling getTimestamp.
			if(result.getObject(fieldName)==null) 
			{
				return null;
			}
			return result.getTimestamp(fieldName);
		} catch (Exception error) {			
			return null;
		}
	}
	
	public String getStringFromTimestamp(String fieldName)
	{
		try {
			// Unlike getStringFromDate, a SQL NULL here returns null, while only a failed read
			// returns "".
			if(result.getObject(fieldName)==null) 
			{
				return null;
			} 
			return tformat.format(result.getTimestamp(fieldName));
		} catch (Exception error) {			
			return "";
		}		
	}	
	
	public String getErrorMessage()
	{
		return this.ErrorMessage;
	}
	
	/**
	 * Returns "" when Util.isEmpty reports ss empty, and ss unchanged otherwise; the two-argument
	 * form returns ds instead of "".
	 */
	public String ifnull( String ss )
	{
		if ( Util.isEmpty(ss) )
			return "";
		return ss;
	}
	
	public String ifnull( String ss, String ds )
	{
		if ( Util.isEmpty(ss) )
			return ds;
		return ss;
	}
	
	@Override
	public void finalize() {
		try {
			if (this.result != null) result.close();
			this.result = null;
		} catch (Exception dm) {}
		
		try {
			if (this.pstmt != null) pstmt.close();
			this.pstmt = null;
		} catch (Exception dm) {}
		
		try {
			if (this.connect != null) this.connect.close();
			this.connect = null;
		} catch (Exception dm) {}
	}	
		
	/**
	 * Returns a Korean message naming the loaded entry when getLoaderXML succeeds, or an error
	 * text built from ErrorMessage when it fails.
	 */
	public String loaderXML(String name)
	{
		if(this.getLoaderXML(name) == true)
		{
			return name + "를 정상적으로 Load 했습니다.";
		} else {
			return "오류: " + this.ErrorMessage;
		}			
	}

	public boolean executeQueryExt(String bcode, String name)
	{
		// On success the statement and connection stay open for next(); on a null result the ones
		// opened before the failure are closed at once.
		this.result = executeQuery(bcode,name,null);
		if ( this.result != null ) return true;
		this.finalize();
		return false;
	}	
	
	public ResultSet executeQuery(String bcode, String name)
	{
		return executeQuery(bcode,name,null);
	}		
	
	public boolean executeQueryExt(String bcode, String name,DocumentVO paramVO)
	{
		this.result = executeQuery(bcode,name,paramVO);
		if ( this.result != null ) return true;
		this.finalize();
		return false;
	}

	/**
	 * Returns the ResultSet to the caller without storing it in result, so next() and the getters
	 * cannot read it, although connect and pstmt are still kept in the fields.
	 */
	public ResultSet executeQuery(String bcode, String name, DocumentVO paramVO)
	{
		String 			query  = null;
		String 			tagName  = null;
		Voids			voids = null;
		Object			data = null;
		int type = 4;
			
		try
		{		
			// For example, bcode "01" and name "list" give the key "mtx01#list".
			tagName = new StringBuilder("mtx").append(bcode).append("#").append(name).toString();
	
			cloger.debug("executeQuery: tagname = " + tagName);
			query = m_ALL.get(tagName);
			cloger.debug("executeQuery: query = " + query);
			// Placeholders are replaced as text before prepareStatement, so they can change the
			// SQL itself, whereas the VO's items are bound to ? markers below.
			query = replaceVariable( query, paramVO );
			cloger.debug("executeQuery: dbcode = " + this.m_DBALIAS);
			this.connect = this.m_Generator.getConnection(this.getDbmsCode( ));
			cloger.debug("executeQuery: query = " + query);
			pstmt = this.connect.prepareStatement(query);
			if ( paramVO != null )
			{
				// Item ii binds to marker ii+1 because JDBC parameters start at 1; for example,
				// items "A" and 3 fill the first and second ? through setString and setInt.
				for ( int ii=0;paramVO.getSize( ) > ii;ii++ )
				{	
					data = paramVO.get( ii );
					if ( data instanceof String )
					{
						pstmt.setString(ii + 1, data.toString( ));
					} else if ( data instanceof Float )
					{
						pstmt.setFloat(ii+1,(Float)data);
					} else if ( data instanceof Double )
					{
						pstmt.setDouble(ii+1,(Double)data);
					} else if ( data instanceof Integer )
					{
						pstmt.setInt(ii+1,(Integer)data);
					} else if ( data instanceof Long )
					{
						pstmt.setLong(ii+1,(Long)data);
					} else if ( data instanceof java.sql.Date )
					{
						pstmt.setDate(ii+1,(java.sql.Date)data);
					} else if ( data instanceof java.sql.Time )
					{
						pstmt.setTime(ii+1,(java.sql.Time)data);
					} else if (  data instanceof java.sql.Timestamp )
					{
						pstmt.setTimestamp(ii+1,(java.sql.Timestamp)data);	
					} else 
					{
						// a Voids entry binds a typed SQL NULL
						voids = ( Voids )data;
						// Any item that is none of the classes above is cast to Voids, and a
						// different class throws ClassCastException, which ends the call with
						// null. Several type codes share one branch: character and large-object
						// codes bind a VARCHAR null, BIT through SMALLINT bind an INTEGER null,
						// and BIGINT, DECIMAL and REAL bind a NUMERIC null.
						type = voids.get( );
						switch ( type )
						{
							case java.sql.Types.NCHAR:
							case java.sql.Types.NVARCHAR:
							case java.sql.Types.CHAR:
							case java.sql.Types.VARCHAR:
							case java.sql.Types.CLOB:
							case java.sql.Types.NCLOB:
								pstmt.setNull(ii+1,java.sql.Types.VARCHAR);
								break;
							case java.sql.Types.BIT:
							case java.sql.Types.TINYINT:
							case java.sql.Types.INTEGER:
							case java.sql.Types.SMALLINT:
								pstmt.setNull(ii+1,java.sql.Types.INTEGER);
								break;
							case java.sql.Types.BIGINT:
							case java.sql.Types.NUMERIC:
							case java.sql.Types.DECIMAL:
							case java.sql.Types.REAL:
								pstmt.setNull(ii+1,java.sql.Types.NUMERIC);
								break;
							case java.sql.Types.FLOAT:
								pstmt.setNull(ii+1,java.sql.Types.FLOAT);
								break;
							case java.sql.Types.DOUBLE:
								pstmt.setNull(ii+1,java.sql.Types.DOUBLE);
								break;
							case 9:
							case java.sql.Types.DATE:
								pstmt.setNull(ii+1,java.sql.Types.DATE);
								break;
							case java.sql.Types.TIME:
								pstmt.setNull(ii+1,java.sql.Types.TIME);
								break;
							case java.sql.Types.TIMESTAMP:
								pstmt.setNull(ii+1,java.sql.Types.TIMESTAMP);
								break;
							// A code not listed above binds nothing for that position.
							default:
								break;
						}
					}
				}
			}	
			return   pstmt.executeQuery( );
		} catch (Exception error) {
			// Every failure along the way, such as a missing key or a bind error, is recorded in
			// ErrorMessage and logged, and the caller sees only null.
			ErrorMessage = error.getMessage( );
			cloger.error(error);
			return null;
		}
	}	
	
	public int executeUpdate(String bcode, String name){
		return executeUpdate(bcode,name,null);
	}
		
	/**
	 * Uses the same key lookup, substitution and binding as executeQuery, and returns the driver's
	 * update count, or -1 on any exception.
	 */
	public int executeUpdate(String bcode, String name, DocumentVO paramVO)
	{
		String 			  query  = null;
		String 			  tagName  = null;
		Voids			  voids = null;
		Object            data = null;
		int				  type = java.sql.Types.INTEGER;
		
		try
		{	
			tagName = new StringBuilder("mtx").append(bcode).append("#").append(name).toString();
			cloger.debug("executeUpdate: tagname = " + tagName + ", m_ALL = " + m_ALL);
			cloger.debug("executeUpdate: tagname = " + tagName );
			query = m_ALL.get(tagName);
			query = replaceVariable(query,paramVO);
			
			cloger.core("DbmsCode = " + this.getDbmsCode( ) + ", Query = " + query);
			this.connect = this.m_Generator.getConnection(this.getDbmsCode( ));
			pstmt = this.connect.prepareStatement(query);
			
			if ( paramVO != null )
			{
				for ( int ii=0;paramVO.getSize( ) > ii;ii++ )
				{	
					data = paramVO.get( ii );
					if ( data instanceof String )
					{
						pstmt.setString(ii + 1, data.toString( ));
					} else if ( data instanceof Float )
					{
						pstmt.setFloat(ii+1,(Float)data);
					} else if ( data instanceof Double )
					{
						pstmt.setDouble(ii+1,(Double)data);
					} else if ( data instanceof Integer )
					{
						pstmt.setInt(ii+1,(Integer)data);
					} else if ( data instanceof Long )
					{
						pstmt.setLong(ii+1,(Long)data);
					} else if ( data instanceof java.sql.Date )
					{
						pstmt.setDate(ii+1,(java.sql.Date)data);
					} else if ( data instanceof java.sql.Time )
					{
						pstmt.setTime(ii+1,(java.sql.Time)data);
					} else if ( data instanceof java.sql.Timestamp )
					{
						pstmt.setTimestamp(ii+1,(java.sql.Timestamp)data);	
					} else 
					{
						// a Voids entry binds a typed SQL NULL
						voids = ( Voids )data;
						type = voids.get( );
						switch ( type )
						{
							case java.sql.Types.NCHAR:
							case java.sql.Types.NVARCHAR:
							case java.sql.Types.CHAR:
							case java.sql.Types.VARCHAR:
							case java.sql.Types.CLOB:
							case java.sql.Types.NCLOB:
								pstmt.setNull(ii+1,java.sql.Types.VARCHAR);
								break;							
							case java.sql.Types.BIT:
							case java.sql.Types.TINYINT:
							case java.sql.Types.INTEGER:
							case java.sql.Types.SMALLINT:
								pstmt.setNull(ii+1,java.sql.Types.INTEGER);
								break;
							case java.sql.Types.BIGINT:
							case java.sql.Types.NUMERIC:
							case java.sql.Types.DECIMAL:
							case java.sql.Types.REAL:
								pstmt.setNull(ii+1,java.sql.Types.NUMERIC);
								break;
							case java.sql.Types.FLOAT:
								pstmt.setNull(ii+1,java.sql.Types.FLOAT);
								break;
							case java.sql.Types.DOUBLE:
								pstmt.setNull(ii+1,java.sql.Types.DOUBLE);
								break;
							case 9:
							case java.sql.Types.DATE:
								pstmt.setNull(ii+1,java.sql.Types.DATE);
								break;
							case java.sql.Types.TIME:
								pstmt.setNull(ii+1,java.sql.Types.TIME);
								break;
							case java.sql.Types.TIMESTAMP:
								pstmt.setNull(ii+1,java.sql.Types.TIMESTAMP);
								break;
							default:
								break;
						}
					}
				}	
			}
			
			// The connection stays in connect after the update; only finalize closes it.
			return pstmt.executeUpdate( );
		} catch (Exception error) {
			ErrorMessage = error.getMessage( );
	        cloger.error(error);
	        return -1;
		}
	}	

	/**
	 * 주어진 SQL에서 데이터 바인딩 변수를 찾아 실제 값으로 치환하는 기능.
	 */	
	private String replaceVariable( String oldSQL, DocumentVO  paramVO)
	{
		Pattern pattern = null;
		Matcher matcher = null;		
		String  tagName = null;		
		String  tagValue = null;		
		StringBuffer  strbuf = null;
		try {
			cloger.debug("replaceVariable: SQL = "+oldSQL);			
			strbuf = new StringBuffer();
			// A match runs from a {@ to the last @} on the same line, because .* is greedy and
			// does not cross line breaks. The whole match, braces and @ signs included, is the key
			// passed to getParameter.
			pattern = Pattern.compile("[{][@].*[@][}]");			
			matcher = pattern.matcher(oldSQL);
			
			while ( matcher.find( ) ) 
			{
				tagName = matcher.group( );
				// A null paramVO or a missing value makes this line or appendReplacement throw, so
				// the method returns null. When the SQL has no placeholder, paramVO is never
				// touched and may be null.
				tagValue = (String)paramVO.getParameter(tagName);					
				// appendReplacement reads $ and \ in the value as group references and escapes, so
				// a value that contains them is not copied literally.
				matcher.appendReplacement( strbuf, tagValue );
			}	
			
			// Adds the text after the last match, or the whole SQL when nothing matched.
			matcher.appendTail( strbuf );
			cloger.debug("replaceVariable: SQL = "+strbuf.toString( ));			
			return strbuf.toString( );
		} catch (Exception error) {
			ErrorMessage = error.getMessage( );
	        cloger.error(error);
	        return null;
		} finally
		{
			if ( pattern != null ) pattern = null;
			if ( matcher != null ) matcher = null;
				
		}
	}
}
