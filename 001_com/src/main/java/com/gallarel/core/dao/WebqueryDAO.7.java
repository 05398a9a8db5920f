package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.Output;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.outer.ext.DbmsSecurity;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Writes a query result as rowset XML in the urn:schemas-microsoft-com:rowset format.
 * extractResultMeta writes the header and schema, and extractResultData writes the rows plus the
 * closing </rs:data></xml>, so the meta call must come first on the same instance.
 */
public class WebqueryDAO
{
	
	protected static CLoger cloger = new CLoger();
	
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	protected Generator m_Generator = new Generator();

	protected Output m_Output = new Output();

	protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();

	protected Message m_Message = new Message();

	protected String ErrorMessage = null; 
	
	protected int m_MAF = 2;
	
	protected String m_Paging = null;

	protected String m_SecEncColumns = null;
	protected String m_SecDecColumns = null;
	protected boolean m_UseSec = false;
	
	protected String[] m_MaskingColumn = null;	
	protected String[] m_MaskingPattern = null;
	protected String[] m_MaskingChar = null;
	protected boolean m_UseMasking = false;	
	protected boolean m_UseMaskingTable = false;

	protected boolean m_IsDebugMode = false;
	
	
	/**
	 * Emits one z:row per fetched row, with column ii as attribute c(ii-1). A rows value of 0 or
	 * less means no row limit. Returns false on non-SQL errors, but an SQLException is rethrown as
	 * a plain Exception.
	 */
	protected boolean extractResultData(int rows, ResultSet result,	ResultSetMetaData resultMeta) throws SQLException, Exception
	{
		long	rowcount	= 0;
		String	temp		= null;
		StringBuffer buffer	= new StringBuffer(1024 * 100);
		StringBuffer column	= new StringBuffer(1024 * 50);
		
		String[]	pageParam = null;
		int 		pageSize = 0;
		int 		pageNo  = 0;
		int 		minRow  = 0;
		int 		maxRow  = 0;
		boolean		paging  = false;

		boolean	isAscii = false;
	
		try
		{
			// The m_Paging format is "pageNo|pageSize". For "3|10", minRow is 20 and maxRow is 31,
			// so only rows 21 to 30 are emitted. The rows limit is switched off while paging.
			if(m_Paging != null && !m_Paging.equals(""))
			{
				pageParam = m_Paging.split("\\|");
				pageNo = Integer.parseInt(pageParam[0]);
				pageSize = Integer.parseInt(pageParam[1]);
				paging = true;
				minRow = (pageNo - 1) * pageSize;
				maxRow = (pageNo * pageSize) + 1; 
				rows = 0;
			}

			DbmsSecurity eds = null;
			if(XMatrix.EXT_USEDBSECURITY &&	m_UseSec)
			{
				eds = DbmsSecurity.getInstance();
			}
			if("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset()))
				isAscii = true;

			StringBuffer sb = new StringBuffer();
			cloger.debug("MOVE_MAXSIZE = " + XMatrix.MOVE_MAXSIZE);
			buffer.append("<rs:data>");
			// rowcount counts every fetched row, including those skipped before the page, so the
			// final count logged is the position reached rather than the number of rows written.
			while(result.next() && (rows <= 0 || (rowcount <= rows )))
			{
				rowcount++;
				if(paging) 
				{
					if(minRow >= rowcount)
						continue;
					else if(rowcount >= maxRow)
						break;
				}
				buffer.append("<z:row ");
				// column collects one row's attributes; the shared sb is cleared for each column
				// because several branches append to it.
				column.setLength(0);

				for(int ii=1;ii<=resultMeta.getColumnCount();ii++)
				{
					sb.setLength(0);

					switch(resultMeta.getColumnType(ii))
					{
						// These types are XML-escaped because they can hold quotes and angle
						// brackets that would break the c attribute.
						case Types.LONGNVARCHAR:
						case Types.NCHAR:
						case Types.NVARCHAR:
						case Types.ROWID:
						case Types.LONGVARCHAR:
						case Types.NULL:
						case Types.CHAR:
						case Types.VARCHAR:
						case Types.BOOLEAN:
						case Types.OTHER:
						case Types.CLOB:
						case Types.NCLOB:
							temp = result.getString(ii);
							if(temp != null)
							{
								// Under a US7ASCII database with the charset flag "1", the raw
								// bytes are reinterpreted as EUC_KR to recover the stored text.
								if(isAscii) temp = new String(temp.getBytes("ISO8859_1"), "EUC_KR");
								temp = StringEscapeUtils.escapeXml(temp);
							}
							
							break;
						case Types.BIT:
						case Types.TINYINT:
						case Types.BIGINT:
						case Types.INTEGER:
						case Types.SMALLINT:
							// A null number becomes an empty attribute, but a null date or string
							// leaves temp null and omits the attribute entirely, so readers must
							// treat absent and empty differently.
							if(result.getObject(ii) == null)
								temp = "";
							else
							{
								sb.append(result.getInt(ii));
								temp = sb.toString();
							}
							break;
						case Types.VARBINARY:
						case Types.BINARY:
							// Binary and BLOB columns are only output for product 7 or 92.
							// extractResultMeta skips the same columns, so the cN numbering stays
							// aligned, with gaps, between schema and data.
							if(m_DbmsInfo.m_PRODUCT_NO != 7 && m_DbmsInfo.m_PRODUCT_NO != 92)
								continue;
							{
								InputStream is = result.getBinaryStream(ii);
								if(is == null)
								{
									temp = "";
									break;
								}
								int lBufferSize = 1024; 
								byte[] lByteBuffer = new byte[lBufferSize]; 
								int lBytesRead = 0;

								ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream(lBufferSize * 2); 

								try {
									while ((lBytesRead = is.read(lByteBuffer)) != -1) { 
										lByteArrayOutputStream.write(lByteBuffer, 0, lBytesRead); 
									} 
								} 
								catch(Throwable e) {
									e.printStackTrace(System.out);
								}

								byte[] lDataBytes = lByteArrayOutputStream.toByteArray(); 
								temp = Util.binaryToString(lDataBytes);
								is.close();

							}
							break;
						case Types.NUMERIC:
						case Types.DECIMAL:
							if(result.getObject(ii) == null)
								temp = "";
							else
							{
								// A positive scale goes through double. Otherwise getString keeps
								// every digit of large whole numbers.
								if(resultMeta.getScale(ii) > 0) 
								{
									sb.append(result.getDouble(ii));
								}
								else
								{
									sb.append(result.getString(ii));
								}
								temp = sb.toString();
							}
							break;
						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
							if(result.getObject(ii) == null)
								temp = "";
							else
							{
								if(resultMeta.getScale(ii) > 0) {
									sb.append(result.getDouble(ii));
								} else {
									sb.append(result.getString(ii));
								}
								temp = sb.toString();
							}
							break;
						case 9:
						case Types.DATE:
						case Types.TIME:
						case Types.TIMESTAMP:
							if(result.getObject(ii) != null)
								temp = sdformat.format(result.getTimestamp(ii));
							else
								temp = null;
							break;
						case 100:
						case 101:
							if(result.getObject(ii) == null)
								temp = "";
							else
								temp = "" + result.getDouble(ii);
							break;
						case Types.BLOB:
							if(m_DbmsInfo.m_PRODUCT_NO != 7 && m_DbmsInfo.m_PRODUCT_NO != 92)
								continue;
							temp = "";
							break;
						case 2104:
						case 2106:
						case 2110:
							temp	= result.getString(ii);
							break;
						// Unknown types produce no attribute, matching the schema loop's default
						// case.
						default:
							temp = null;
							continue;
					}

					if(m_UseSec && XMatrix.EXT_USEDBSECURITY)
					{
						// Names are matched as "|NAME|", so m_SecEncColumns and m_SecDecColumns
						// need upper-case names with a pipe before and after each one. A column in
						// both lists is encrypted first, then decrypted.
						if(m_SecEncColumns.indexOf("|" + resultMeta.getColumnLabel(ii).toUpperCase() + "|") > -1)
						{
							temp = eds.getEncrypt(temp);
						}
						if(m_SecDecColumns.indexOf("|" + resultMeta.getColumnLabel(ii).toUpperCase() + "|") > -1)
						{
							temp = eds.getDecrypt(temp);
						}
					}

					if(m_UseMasking && XMatrix.SVR_USEMASKING)
					{
						// Starts at 1 because extractResultMeta builds these arrays by splitting
						// "|A|B", whose element 0 is empty.
						for(int jj=1;jj<m_MaskingColumn.length;jj++)
						{
							if(resultMeta.getColumnLabel(ii).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()))
							{
								temp = Util.replacePatternToMasking(temp, m_MaskingPattern[jj], m_MaskingChar[jj]);
							}
						}
					}
					
					if(temp != null)	column.append("c" + (ii - 1) + "='" + temp + "' ");
				}

				// Logs rows 1, 1001, 2001 and so on.
				if(XMatrix.DEBUG > 2 && (rowcount % 1000 == 1))
					cloger.debug("Count = " + rowcount + ", String = " + column.toString());

				if(column.length() > 0)
					buffer.append(column.toString());
				buffer.append("/>\n");
				// Flushing whenever the buffer passes MOVE_MAXSIZE bounds memory on large results.
				// m_MAF 4 or 6 sends output to a file, and anything else goes to the direct
				// writer.
				if(buffer.length() > XMatrix.MOVE_MAXSIZE)
				{
					if(m_MAF == 4)
						m_Output.writeFile(true, buffer.toString());
					else if(m_MAF == 6)
						m_Output.writeFile(true, buffer.toString());
					else
						m_Output.write(true, buffer.toString());

					buffer.setLength(0);
				}
			}
			buffer.append("</rs:data>\n");
			buffer.append("</xml>");
			
			cloger.debug("data : " + buffer.toString());
			
			if(m_MAF == 4)
				m_Output.writeFile(true, buffer.toString());
			else if(m_MAF == 6)
				m_Output.writeFile(true, buffer.toString());
			else
				m_Output.write(true, buffer.toString());

			buffer.setLength(0);

			cloger.info("ResultSet Count : " + rowcount);
			return true;
		}
		catch(SQLException sqlerror)
		{
			// Error code 28 is reported with the "<@k@>" marker instead of the message text.
			if(sqlerror.getErrorCode() == 28)
				m_Output.write(false, "<@k@>");
			else
				m_Output.write(false, "<@e@>" + sqlerror.getMessage());

			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = sqlerror.getMessage(); else ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("WebqueryDAO  extractResultData SQL Error : " + sqlerror.getMessage());
			throw new Exception(sqlerror.getMessage() + " " + "<@e@>");
		}
		catch(Exception error)
		{
			m_Output.write(false, "<@e@>" + error.getMessage());
			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = error.getMessage(); else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("WebqueryDAO  extractResultData Error : " + error.getMessage());
			return false;
		}
		finally
		{
			if(buffer != null) buffer = null;
			if(column != null) column = null;
		}
	}
		
	
	/**
	 * Writes the XML header and one AttributeType per output column. When table masking is on, it
	 * also fills the masking arrays that extractResultData reads.
	 */
	protected void extractResultMeta(ResultSetMetaData resultmeta) throws SQLException, Exception
	{
		Hashtable<String, String> hash = new Hashtable<String, String>();
		StringBuffer buffer = new StringBuffer(1024 * 50);
		String type = null;
		String typeModify = null;
		String temp = null;
		String name = null;
		int precision = 0;
		int colno = 0;
		int maxlength = 0;
		
		boolean	isAscii = false;
		
		Connection mtxconnect = null;
		Statement stmt = null;
		ResultSet result = null;
		String sql = null;
		List<List<String>> listOfLists = new ArrayList<List<String>>();		
		
		String maskingColumns = "";
		String maskingPatterns = "";
		String maskingChar = "";

		try
		{
			if("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset()))
				isAscii = true;
			
			// The masking rules are read up front on a separate default connection, which is
			// closed before the schema is built.
			if(m_UseMaskingTable && XMatrix.SVR_USEMASKING)
			{
				mtxconnect = m_Generator.getConnectionDefault();

				sql = "SELECT MASKING_COLUMN, MASKING_RULE, MASKING_CHAR FROM MTX_MASKING ";
				stmt = mtxconnect.createStatement();
				result = stmt.executeQuery(sql);
				
				while(result.next())
				{
					List<String> list = new ArrayList<String>();
					for(int i=1;i < 4;i++)
						list.add(result.getString(i));
					listOfLists.add(list);
				}
				
				try {result.close();} catch(Exception ignored) {}
				try {stmt.close();} catch(Exception ignored) {}
				try {mtxconnect.close();} catch (Exception ignored) {}
			}
	
			// The encoding declaration is only written for euc-kr; other charsets get no XML
			// prolog.
			if("euc-kr".equals(XMatrix.WEB_RESPONSECHARSET))
				buffer.append("<?xml version='1.0' encoding='euc-kr'?> ");			
			buffer.append("<xml xmlns:s='uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882' ");
			buffer.append("  xmlns:dt='uuid:C2F41010-65B3-11d1-A29F-00AA00C14882'");
			buffer.append("  xmlns:rs='urn:schemas-microsoft-com:rowset'");
			buffer.append("  xmlns:z='#RowsetSchema'>\n");

			buffer.append(" <s:Schema id='RowsetSchema'>\n");
			buffer.append(" <s:ElementType name='row' content='eltOnly' rs:updatable='true'>\n");

			for(int ii=1;resultmeta.getColumnCount() >=ii;ii++)
			{
				if(XMatrix.DEBUG > 2)
					cloger.debug("Physical Name = " + resultmeta.getColumnName(ii) + ", Logical Name = " + resultmeta.getColumnLabel(ii) + ", Type = " + resultmeta.getColumnType(ii) + ", ColumnDisplaySize = " + resultmeta.getColumnDisplaySize(ii) + ", Precision = " + resultmeta.getPrecision(ii) + ", Scale = " + resultmeta.getScale(ii) + ", Currency = " + resultmeta.isCurrency(ii));

				type = "Unknown type";
				typeModify = resultmeta.getColumnTypeName(ii);
				maxlength = resultmeta.getColumnDisplaySize(ii);

				switch(resultmeta.getColumnType(ii))
				{
					case Types.LONGNVARCHAR:
					case Types.NVARCHAR:
					case Types.VARCHAR:
					case Types.CLOB:
					case Types.NCLOB:
						type = "STR";
						typeModify = "STRING";
						precision = 0; 
						break;
					case Types.NCHAR:
					case Types.ROWID:
					case Types.NULL:
					case Types.CHAR:
					case Types.BOOLEAN:
						type = "CHAR";
						precision = 0; 
						break;
					case Types.BIT:
					case Types.TINYINT:
						type = "TINYINT";
						precision = resultmeta.getPrecision(ii);
						break;
					case Types.BIGINT:
						type = "BIGINT";
						break;
					case Types.VARBINARY:
					case Types.BINARY:
						if(m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92)
						{
							type = "STR";
							typeModify = "STRING";
							precision = 0; 
						}
						else
							continue;
						break;
					case Types.LONGVARCHAR:
						type = "LONGVARCHAR";
						precision = 0;
						break;
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.OTHER:
						type = "VARNUMERIC";
						typeModify = "NUMBER";
						break;
					case Types.INTEGER:
						type = "INTEGER";
						break;
					case Types.SMALLINT:
					case Types.REAL:
						type = "SMALLINT";
						break;
					case Types.FLOAT:
					case 100:
						type = "FLOAT";
						break;
					case Types.DOUBLE:
					case 101:
						type = "DOUBLE";
						break;
					case 9:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
						type = "TIMESTAMP";
						typeModify = "TIMESTAMP";
						// A precision of 19 is the length of the "yyyy-MM-dd HH:mm:ss" text that
						// extractResultData writes.
						precision = 19;
						maxlength = 16;
						break;
					case Types.BLOB:
						if(m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92)
						{
							type = "STR";
							typeModify = "STRING";
							precision = 0; 
						}
						else
							continue;
						break;
					default:
						continue;
				}

				
				temp = resultmeta.getColumnLabel(ii);
				if(isAscii) temp = new String(temp.getBytes("ISO8859_1"), "EUC_KR");
					
				if(m_UseMaskingTable && XMatrix.SVR_USEMASKING)
				{
					for(int jj=0;jj<listOfLists.size();jj++)
					{
						if(temp.toUpperCase().equals(listOfLists.get(jj).get(0).toUpperCase()))
						{
							// Each list starts with "|" so the split leaves an empty element 0;
							// the three lists stay index-aligned per matched column.
							maskingColumns = maskingColumns + "|" + listOfLists.get(jj).get(0);
							maskingPatterns = maskingPatterns + "|" + listOfLists.get(jj).get(1);
							maskingChar = maskingChar + "|" + listOfLists.get(jj).get(2);
						}
					}
				}

				if(temp != null)
					name = temp.trim();
				else
					name = "col" + ii;

				if(m_DbmsInfo.m_DBMS_DESC.indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1)
				{
					cloger.debug("Column header UpperCase Apply");
					name = name.toUpperCase();
				}

				// Duplicate labels are numbered by occurrence. The second "NAME" becomes "NAME1"
				// and the third "NAME2", while the first keeps its name.
				temp = hash.get(name);

				if(temp == null)
				{
					hash.put(name, String.valueOf(1));
				}
				else
				{
					colno = Integer.parseInt(temp) + 1;
					hash.put(name, String.valueOf(colno));
					name = name + temp;
				}

				// The rs:dbtype attribute is left out when XML format is on with utf-8 responses.
				if(XMatrix.WEB_XMLFORMAT && XMatrix.WEB_RESPONSECHARSET.equals("utf-8"))
					temp = "";
				else
					temp = "rs:dbtype='" + type + "'";	
				// Apostrophes are escaped because the name sits inside a single-quoted attribute.
				buffer.append(" <s:AttributeType name='c" + (ii - 1) + "' rs:name='" + name.replaceAll("'", "&#x27;") + "' rs:number='" + ii + "' rs:write='" + resultmeta.isWritable(ii) + "'>" + "\n");
				buffer.append(" <s:datatype dt:type='" + typeModify + "' "+ temp +" dt:maxLength='" + maxlength + "' rs:precision='" + precision + "'/></s:AttributeType>" + "\n");
			}

			buffer.append(" <s:extends type='rs:rowbase'/>\n");
			buffer.append(" </s:ElementType>\n");
			buffer.append(" </s:Schema>\n");
			
			if(m_UseMaskingTable && XMatrix.SVR_USEMASKING)
			{
				m_MaskingColumn = maskingColumns.split("\\|");
				m_MaskingPattern = maskingPatterns.split("\\|");
				m_MaskingChar = maskingChar.split("\\|");
				// Length 1 means only the empty leading element, so no result column matched a
				// masking rule.
				if(m_MaskingColumn.length > 1)
					m_UseMasking = true;
			}			

			cloger.debug("Schema = " + buffer.toString());

			if(m_MAF == 4)
				m_Output.writeFile(false, buffer.toString());
			else if(m_MAF == 6)
				m_Output.writeFile(false, buffer.toString());
			else
				m_Output.write(false, buffer.toString());
		}
		catch(SQLException sqlerror)
		{
			try
			{
				if(sqlerror.getErrorCode() == 28)
					m_Output.write(false, "<@k@>");
				else
					m_Output.write(false, "<@e@>" + sqlerror.getMessage());
			}
			catch(Exception ignored) {}

			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = sqlerror.getMessage(); else ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("WebqueryDAO  extractResultMeta SQL Error : " + sqlerror.getMessage());
			throw sqlerror;
		}
		catch(Exception error)
		{
			try
			{
				m_Output.write(false, "<@e@>" + error.getMessage());
			}
			catch(Exception ignored) {}

			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = error.getMessage(); else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("WebqueryDAO  extractResultMeta Error : " + error.getMessage()); 
			throw error;
		}
		finally
		{
			// These closes repeat the early ones so the masking connection is still released when
			// the query or loop throws.
			try {if(result != null) result.close(); result = null;} catch (Exception ignored) {}
			try {if(stmt != null) stmt.close(); stmt = null;} catch (Exception ignored) {}
			try {if(mtxconnect != null) mtxconnect.close(); mtxconnect = null;} catch (Exception ignored) {}
			if(buffer != null) buffer = null;
			if(hash != null) hash.clear();
			hash = null;
		}
	}
	
	
}
