package com.gallarel.admin.mgt.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.DEFS;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;

public class MgtBizDAO 
{
	protected HttpServletRequest    m_REQ = null;			// Http 요청 객체
	protected HttpServletResponse  	m_RES = null;			// Http 응답 객체
	protected OutputStream			m_OUT = null;			// 응답 아웃풋
	
	protected Writer				m_Writer = null;
	
	protected String                ErrorCode = null;       // 에러코드
	protected String                ErrorMessage = null;    // 에러 메세지
	
	protected int	                m_RepVer = 8;           // DBMS Report.xml Version
	
	protected Generator 			m_Generator = new Generator();
	protected Crypt                 m_Crypt = new Crypt(); 
	protected Message               m_Message = new Message();
	protected static CLoger         cloger = new CLoger();
	protected DatabaseInfo			m_DbmsInfo = new DatabaseInfo();
	
	protected SimpleDateFormat 		sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 날짜 포멧 형식
	
	protected String  				m_CID = null;			// DB CONNECTION ID
	protected String  				m_UID = null;			// 유저 아이디 또는 그룹 아이디
	protected String                m_SQL = null;			// 요쳥 SQL
	protected String				m_SQLPARAMS = null;		// SQL Schema정보(컬럼, 데이타 타입)
	protected String[]              m_SQLPARAM = null;		// SQL Schema정보(컬럼, 데이타 타입)
	protected String  				m_RTNTYPE = null;		// Return Type ( 1 : JSON )
	protected String  				m_SID = null;				// SQL ID
	protected int  					m_SIDX = 0;				// SQL ID
	
	protected String             	m_DML = null;			// DML NO (1: INSERT, 2 : UPDATE , 3 : DELETE)
	protected String             	m_Module = null;		// Module 구분
	protected String             	m_PAGEPARAM = null;		// Page 정보

	protected String             	m_SortKey = null;		// 정렬 Key
	
	protected HttpSession           m_HttpSession = null; 	// Http Session 정보

	protected String             	m_ATTR1 = null;			// 요청 첫번째 속성
	protected String             	m_ATTR2 = null;			// 요청 두번째 속성
	protected String             	m_ATTR3 = null;			// 요청 세번째 속성

	protected boolean 				m_RoleFilter = false;
	protected boolean 				m_ExtendColumn = false;
	
	protected String 				m_Contents = null;
	protected String 				m_Results = null;
	protected String 				m_ReturnResults = null;

	protected String[]				m_SchemaParams = null;	// SQL Schema정보
	
	protected String[]				v_PageParam = null;
	protected int					v_PageSize = 0;		
	protected int					v_PageNo = 0;			
	protected int					v_MinRow = 0;		
	protected int					v_MaxRow = 0;			
	protected boolean				v_Paging = false;		
	
	protected String	 			v_UID = null;				// 진행시 사용되는 UID
	protected String	 			v_OID = null;
	protected String	 			v_GID = null;
	protected String	 			v_KEYCode = null;

	protected String				v_FCode = null;			// 기준 폴더 CODE
	protected String				v_RCode = null;			// 기준 보고서 CODE
	protected String				v_CCode = null;			// 기준 분류 CODE
	
	public MgtBizDAO()
	{
		// Empty Function
	}
	
	public MgtBizDAO(HttpServletRequest request, HttpServletResponse response)
	{
		m_REQ = request;
		m_RES = response;
		Initialize();
	}
	
	/* Function : Initialize
	 * 기능 : 요쳥 데이터 1차 필터링 
	 * 매개변수 : 없음
	 * Return : 없음
	 */
	private void Initialize() 
	{
		try 
		{
			m_REQ.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
			
			// 공통 REQUEST 정보
			m_UID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("UID")),"");
			m_SQLPARAMS = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sqlparam")),"");

			m_RTNTYPE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("rtntype")),"1");
			m_SID = Util.getParameterFilter(m_REQ.getParameter("SID"),"");
			m_DML = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("dml")),"0");
			
			m_Module = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("module")),"");
			
			m_CID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("Connection")),"MTXRPTY");
			m_PAGEPARAM = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("pageparam")),"");
			m_SortKey = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sortkey")),"");
						
			m_ATTR1 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr1")),"");
			m_ATTR2 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr2")),"");
			m_ATTR3 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr3")),"");
			
		    m_SortKey = m_SortKey.replace("[US]",DEFS.MTX_ColDelimiterAscii).replace("[RS]",DEFS.MTX_RecDelimiterAscii).replace("[GS]",DEFS.MTX_GrpDelimiterAscii).replace("[FS]",DEFS.MTX_FileDelimiterAscii).replace("[HS]",DEFS.MTX_HdrDelimiterAscii) ;
			m_PAGEPARAM = m_PAGEPARAM.replace("[US]",DEFS.MTX_ColDelimiterAscii).replace("[RS]",DEFS.MTX_RecDelimiterAscii).replace("[GS]",DEFS.MTX_GrpDelimiterAscii).replace("[FS]",DEFS.MTX_FileDelimiterAscii).replace("[HS]",DEFS.MTX_HdrDelimiterAscii) ;
			m_SQLPARAMS = m_SQLPARAMS.replace("[US]",DEFS.MTX_ColDelimiterAscii).replace("[RS]",DEFS.MTX_RecDelimiterAscii).replace("[GS]",DEFS.MTX_GrpDelimiterAscii).replace("[FS]",DEFS.MTX_FileDelimiterAscii).replace("[HS]",DEFS.MTX_HdrDelimiterAscii) ;

			m_ATTR1 = m_ATTR1.replace("[US]",DEFS.MTX_ColDelimiterAscii).replace("[RS]",DEFS.MTX_RecDelimiterAscii).replace("[GS]",DEFS.MTX_GrpDelimiterAscii).replace("[FS]",DEFS.MTX_FileDelimiterAscii).replace("[HS]",DEFS.MTX_HdrDelimiterAscii) ;
			m_ATTR2 = m_ATTR2.replace("[US]",DEFS.MTX_ColDelimiterAscii).replace("[RS]",DEFS.MTX_RecDelimiterAscii).replace("[GS]",DEFS.MTX_GrpDelimiterAscii).replace("[FS]",DEFS.MTX_FileDelimiterAscii).replace("[HS]",DEFS.MTX_HdrDelimiterAscii) ;
			m_ATTR3 = m_ATTR3.replace("[US]",DEFS.MTX_ColDelimiterAscii).replace("[RS]",DEFS.MTX_RecDelimiterAscii).replace("[GS]",DEFS.MTX_GrpDelimiterAscii).replace("[FS]",DEFS.MTX_FileDelimiterAscii).replace("[HS]",DEFS.MTX_HdrDelimiterAscii) ;
			
			m_RepVer = XMatrix.DBMS_VERSION;
			
			if( !Util.isEmpty(m_UID) )
				m_UID = m_Crypt.getDecrypt(m_UID);
		
			if( Util.isEmptyType(m_UID) )
			{	
				m_HttpSession = m_REQ.getSession(false);
				m_UID = m_Crypt.getDecrypt((String) m_HttpSession.getAttribute("userID"));
			}
			
			// 프로그램ID를 사용하는 메뉴 구분처리 		
			if( !Util.isEmpty(m_SID))
        	{
        		if( m_SID.indexOf("$M") == 0 )
        			m_SID = m_SID.replace("$M","#M");
        		m_SIDX = Integer.parseInt(m_SID.replace("#M",""));
        	}			
		
			m_OUT = m_RES.getOutputStream();	
			
			if( XMatrix.WEB_RESPONSECHARSET.equals("utf-8") )
				m_Writer =  new BufferedWriter(new OutputStreamWriter(m_OUT,"UTF-8"));
			else 
				m_Writer =  new BufferedWriter(new OutputStreamWriter(m_OUT));
			
			if (!Util.isEmpty(m_PAGEPARAM) && !m_PAGEPARAM.equals("null"))
			{
				v_PageParam =  m_PAGEPARAM.split("\\\u001f");
				cloger.debug("pageParam[0] " + v_PageParam[0]);
				cloger.debug("pageParam[1] " + v_PageParam[1]);
				v_PageNo =  Integer.parseInt(v_PageParam[0]);
				v_PageSize =  Integer.parseInt(v_PageParam[1]);
				v_Paging =  true;

				v_MinRow =  ( ( v_PageNo - 1 ) *  v_PageSize );
				v_MaxRow =  (v_PageNo *  v_PageSize ) +1;	
				
				
			}
			
			// 이동/복사 첫번재 변수에 기관/폴더/분류 리스트가 있으면 대체
			if( !Util.isEmpty(m_ATTR1) )
			{
				int ii = 0;
				String[] cols = m_ATTR1.toUpperCase().split("\\\u001f");
				for( ii = 0 ; ii < cols.length ; ii++ )
				{
					if( cols[ii].equals("ORG_PATH_NAME") || cols[ii].equals("PERMIT_COUNT") || cols[ii].equals("FOLDER_PATH_NAME") || cols[ii].equals("REPORT_PATH_NAME") || cols[ii].equals("CATS_PATH_NAME") )
						m_ExtendColumn = true; 
				}
			}
				
			if( XMatrix.DEBUG > 2)  
			{
				cloger.debug("UID : "+ m_UID);
				cloger.debug("SID : "+ m_SID);
				cloger.debug("Return Type : "+ m_RTNTYPE);
				cloger.debug("DML flag : "+ m_DML);
				cloger.debug("SQL Param : "+ m_SQLPARAMS);
				
				cloger.debug("PAGE Param : "+ m_PAGEPARAM);
				
				cloger.debug("SORT Param : "+ m_SortKey);
				
				cloger.debug("ATTR1 : "+ m_ATTR1);
				cloger.debug("ATTR2 : "+ m_ATTR2);
				cloger.debug("ATTR3 : "+ m_ATTR3);
				if(v_Paging)
				{
					cloger.debug("Page start rownum : "+ v_MinRow);
					cloger.debug("Page end rownum  : "+ v_MaxRow);
				}
			}
		}
		catch(UnsupportedEncodingException error) 
		{
			cloger.error(error);
		} 
		catch(IOException error) 
		{
			cloger.error(error);
		}
	}
	
	/* Function : getResultCounter
	 * 기능 : 쿼리에 대한 건수
	 * 매개변수 : Connection : 커넥션 객체
	 * 			 String : 질의어
	 * Return : int
	 */
	protected int getResultCounter(Connection connect, String sql) throws Exception
	{
		Statement stmt = null ;
		ResultSet result = null ;
		String tsql = null;
		int cnt = 0;

		try 
		{
			// Oder by 조건 제거 
			tsql = Util.replacePatternToOther(sql,"[Oo][Rr][Dd][Ee][Rr][ ]{1,2}[Bb][Yy][ ][a-zA-Z0-9가-힣_,\"\\. ]{1,100}[^)]", "", false);
			tsql = "SELECT COUNT(*) FROM ( " + tsql + " ) CNT ";
		  	cloger.core("CountSQL : " + tsql);
			stmt = connect.createStatement();
			result = stmt.executeQuery(tsql);
			
			if (result.next()) 
			{
				cnt = result.getInt(1);
			}
			result.close();
			stmt.close();
			return cnt;
		}
		catch (Exception error) 
		{
			cloger.error("MgtBizDAO returnJsonCounter setting  Error");
			throw error;
		}
		finally 
		{
			try 
			{
				if (result != null) 
					result.close();
			} catch (Exception error) 
			{
				;
			}
			try 
			{
				if (stmt != null) 
					stmt.close();
			} catch (Exception error) 
			{
				;
			}
		}
	}

	

	/* Function : getJsonListBody
	 * 기능 : JSON 형식 응답 본문 데이터, 조회건수전송 포함
	 * 매개변수 : Connection : 커넥션 객체
	 * 			 String : 질의어
	 * Return : String
	 */
	protected String getJsonListBody(Connection connect, String sql) throws Exception
	{
		cloger.debug("MgtBizDAO.getJsonListBody start");
		Statement stmt = null ;
		ResultSet result = null ;
		ResultSetMetaData resultMeta = null;

		String rtn = null;
		
		boolean upper = false;;
		boolean lower = false;;
		
		try 
		{
			stmt = connect.createStatement();
			result = stmt.executeQuery(sql);
			
			int rownum = 0;
			int rtncnt = 0;
			int numberOfColumns = 0;
			int col = 0;
			String	 s = null;
			StringBuffer sb = new StringBuffer();
			
			String columnseparator = ",",rowseparator = "\n";
			
			resultMeta = result.getMetaData();
			numberOfColumns = resultMeta.getColumnCount();
			
			if( !m_DbmsInfo.getDatabaseInfo(m_CID) )
				throw new Exception(m_DbmsInfo.getErrorMessage());

			if( !Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1 )
			{
				cloger.debug("Column header UpperCase Apply");
				upper = true;
			}

			if( !Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_LOWERCASE]]") > -1 )
			{
				cloger.debug("Column header LowerCase Apply");
				lower = true;
			}

			if( "1".equals(m_RTNTYPE) )
			{
		    	sb.append("{\"success\":true, \"message\":\"\", \"items\":{");
		    	sb.append(" \"total\":" + getResultCounter(connect, sql) +  ", \"rows\": ");
			}
	    	sb.append("[");

			
			String codeCol = null;
			String code = null;
			int codeCnt = 0;
			String colHeader = "";
			
		    while( result.next() ) 
		    {
		    	rownum ++;

				if(m_SID.equals("#A10") )
				{
					
				}				
				
		    	if(v_Paging)
				{
					if(v_MinRow <  rownum )
					{
						if( rownum >= v_MaxRow )
							break;
					}
					else
					{
						continue;
					}
				}
		    		
		    	rtncnt ++;
		    	
		    	if( rtncnt == 1 )
		    		sb.append("{");
		    	else
		    		sb.append(columnseparator).append(rowseparator).append("{");
  
		    	for (col = 1; col <= resultMeta.getColumnCount(); col++) 
		    	{  		

		    		codeCol = resultMeta.getColumnLabel(col).toUpperCase();

		    		// 기관/폴더/분류 이동 복사 시 추가컬럼이 있을경우 첫번째 컬럼의 CODE 컬럼명을 찾음
		    		if( m_ExtendColumn || Util.isEmptys(m_ATTR1) )
		    		{
			    		if( m_SIDX == 110 && "USER_CODE".equals(codeCol) )
			    			codeCnt = col;
			    		if( m_SIDX == 120 && "GROUP_CODE".equals(codeCol) )
			    			codeCnt = col;
			    		if( m_SIDX == 130 && "ORG_CODE".equals(codeCol) )
			    			codeCnt = col;
			    		if( m_SIDX == 210 && "FOLDER_CODE".equals(codeCol) )
			    			codeCnt = col;
			    		if( m_SIDX == 220 && "REPORT_CODE".equals(codeCol) )
			    			codeCnt = col;
			    		if( m_SIDX == 230 && "CATS_CODE".equals(codeCol) )
			    			codeCnt = col;
		    		}

					if(  upper )
						colHeader = resultMeta.getColumnLabel(col).toUpperCase();
					else if(  lower )
						colHeader = resultMeta.getColumnLabel(col).toLowerCase();
					else
						colHeader = resultMeta.getColumnLabel(col);
		    		
            	    switch(resultMeta.getColumnType(col)) 
            	    {
	            		case Types.CHAR:
	            		case Types.VARCHAR:
	            		case Types.LONGVARCHAR:
	            		case -15:
	            		case Types.LONGNVARCHAR:
	            		case Types.CLOB:
	            		case -8:
	            		case -9:
	            		case 2011:	
	            		case 0:
	            		case 16:
	            		
	            			s = result.getString(col);
	            			if(Util.isEmptys(s))
	            				s = "";
	            			else
	            				s = Util.escapeJson(s);
	            			sb.append("\"" + colHeader + "\":").append("\"" + s + "\"");
	            			
		            		if( col != numberOfColumns )
		            			sb.append(columnseparator);
		            		
		            		break;
		            		
						case Types.INTEGER:
						case Types.TINYINT:
						case Types.SMALLINT:				            			
						case Types.BIGINT:
						case -7:

               	    		if(  result.getObject(col) == null )
		            				sb.append("\"" + colHeader + "\":" + " null");
               	    		else
               	    			sb.append("\"" + colHeader + "\":").append(result.getInt(col));
		            			
		            		if( col != numberOfColumns )
		            			sb.append(columnseparator);
		            		
		            		break;
		            		
						case Types.DECIMAL:
						case Types.NUMERIC:
               	    		if(  result.getObject(col) == null )
		            				sb.append("\"" + colHeader + "\":" + " null");
               	    		else
               	    			sb.append("\"" + colHeader + "\":").append(result.getString(col));
               	    		
		            		if( col != numberOfColumns )
		            			sb.append(columnseparator);
		            		
		            		break;

		            		
						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
               	    		if(  result.getObject(col) == null )
		            				sb.append("\"" + colHeader + "\":" + " null");
		            		else
		            		{
		            			if( resultMeta.getScale(col) > 0 )
									sb.append("\"" + colHeader + "\":").append(result.getDouble(col));
		            			else
									sb.append("\"" + colHeader + "\":").append(result.getString(col));
		            		}
               	    		
		            		if( col != numberOfColumns )
		            			sb.append(columnseparator);
		            		
		            		break;
		            		
            	    	case 9:
            	    	case Types.DATE:						
   	                	case Types.TIME:			
   	                	case Types.TIMESTAMP:	
   	                		if (result.getObject(col) != null)				
   	                		{  
			            			sb.append("\"" + colHeader + "\":").append("\"" + sdformat.format(result.getTimestamp(col)) + "\"") ;
   	                		}
   	                		else
   	                		{
			            			sb.append("\"" + colHeader + "\":").append("\"\"");
   	                		}       	            		
	            			
		            		if( col != numberOfColumns )
		            			sb.append(columnseparator);
		            		
	            		 	break ;
	            		 	
						case 100:				            			
						case 101:				 
             	    		if(  result.getObject(col) == null )
		            				sb.append("\"" + colHeader + "\":" + " null");
             	    		else
             	    			sb.append("\"" + colHeader + "\":").append(result.getString(col));
	            			
		            		if( col != numberOfColumns )
		            			sb.append(columnseparator);
		            		
	            		 	break ;	 

						default:
	            			s = result.getString(col);
	            			if(Util.isEmptys(s))
	            				s = "";
	            			else
	            				s = Util.escapeJson(s);

	            			sb.append("\"" + colHeader + "\":").append("\"" + s + "\"");
	            			
		            		if( col != numberOfColumns )
		            			sb.append(columnseparator);
		            		
		            		break;
            	    }
		    	
					if( codeCnt == col )
						code = result.getString(col);					
		    	}
		    	
		    	
		    	if(( m_ExtendColumn || Util.isEmptys(m_ATTR1) ) && (m_SIDX == 110 || m_SIDX == 120 || m_SIDX == 130 || m_SIDX == 210 || m_SIDX == 220 || m_SIDX == 230 ))
		    	{
	    			sb.append(columnseparator);
	            	sb.append("\"" + getExtentColumn() + "\":");
	            	sb.append("\" " + getExtentValue(connect,code,"DEFAULT"," / ") + "\"");
		    	}
		    	
		    	sb.append("}");
		    		
		    }
		    sb.append("]");
		    if( "1".equals(m_RTNTYPE) )
		    	sb.append("}}");
	
			if (result != null) 
				result.close();
				
			if (stmt != null) 
				stmt.close();

			rtn = sb.toString();
			sb.setLength(0);
			cloger.debug("Result Count : " + rownum);
			return rtn;
		}
		catch (Exception error) 
		{
			cloger.error("MgtBizDAO returnJsonBody setting  Error");
			throw error;
		}
		finally 
		{
			try 
			{
				if (result != null) 
					result.close();
			} catch (Exception error) 
			{
				;
			}
			try 
			{
				if (stmt != null) 
					stmt.close();
			} catch (Exception error) 
			{
				;
			}
		}
	}
	/* Function : getWebqueryListBody
	 * 기능 : 구형 Webquery 형식 응답 본문 데이터, Dynamic, 조회건수전송 미포함
	 * 매개변수 : Connection : 커넥션 객체
	 * 			 String : 질의어
	 * Return : String
	 */
	protected String getWebqueryListBody(Connection connect, String sql) throws Exception
	{
		cloger.debug("MgtBizDAO.getWebqueryListBody start");
		Statement stmt = null ;
		ResultSet result = null ;
		ResultSetMetaData resultMeta = null;

		String rtn = null;
		try 
		{
			stmt = connect.createStatement();
			result = stmt.executeQuery(sql);
			
			int rownum = 0;
			int rtncnt = 0;
			int col = 0;
			String	 s = null;
			StringBuffer sb = new StringBuffer();
			
			resultMeta = result.getMetaData();
			
			sb.setLength(0);
			String codeCol = null;
			String code = null;
			int codeCnt = 0;

			sb.append("<@s@>");
			
		    while( result.next() ) 
		    {
		    	rownum ++;
		    	
		    	if(v_Paging)
				{
					if(v_MinRow <  rownum )
					{
						if( rownum >= v_MaxRow )
							break;
					}
					else
					{
						continue;
					}
				}
		    		
		    	rtncnt ++;
		    	
		    	if( rtncnt > 1)
		    		sb.append("<@r@>");
		    	
		    	for (col = 1; col <= resultMeta.getColumnCount(); col++) 
		    	{  
		    		if( col > 1)
		    			sb.append("<@t@>");	
		    		
		    		codeCol = resultMeta.getColumnLabel(col).toUpperCase();

		    		// 기관/폴더/분류 이동 복사 시 추가컬럼이 있을경우 첫번째 컬럼의 CODE 컬럼명을 찾음
		    		if( m_ExtendColumn || Util.isEmptys(m_ATTR1) )
		    		{
			    		if( m_SIDX == 110 && "USER_CODE".equals(codeCol) )
			    			codeCnt = col;
			    		if( m_SIDX == 120 && "GROUP_CODE".equals(codeCol) )
			    			codeCnt = col;
			    		if( m_SIDX == 130 && "ORG_CODE".equals(codeCol) )
			    			codeCnt = col;
			    		if( m_SIDX == 210 && "FOLDER_CODE".equals(codeCol) )
			    			codeCnt = col;
			    		if( m_SIDX == 220 && "REPORT_CODE".equals(codeCol) )
			    			codeCnt = col;
			    		if( m_SIDX == 230 && "CATS_CODE".equals(codeCol) )
			    			codeCnt = col;
		    		}

            	    switch(resultMeta.getColumnType(col)) 
            	    {
	            		case Types.CHAR:
	            		case Types.VARCHAR:
	            		case Types.LONGVARCHAR:
	            		case -15:
	            		case Types.LONGNVARCHAR:
	            		case Types.CLOB:
	            		case -8:
	            		case -9:
	            		case 2011:	
	            		case 0:
	            		case 16:
	            		
	            			s = result.getString(col);
	            			if(s == null)
	            				s = "";

	            			sb.append(s);
	            			
		            		break;
		            		
						case Types.INTEGER:
						case Types.TINYINT:
						case Types.SMALLINT:				            			
						case Types.BIGINT:
						case -7:
	            			
               	    		if(  result.getObject(col) == null )
	            				sb.append(result.getString(col));
               	    		else
               	    			sb.append(result.getInt(col));
		            		
		            		
		            		break;
		            		
						case Types.DECIMAL:
						case Types.NUMERIC:

	            			if(  result.getObject(col) == null )
	            				sb.append(result.getString(col));
	            			else
	            				sb.append(result.getString(col));
               	    		
		            		break;

		            		
						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
               	    		if(  result.getObject(col) == null )
	            				sb.append(result.getString(col));
               	    		else
	            			{
	            				if( resultMeta.getScale(col) > 0 )
		            				sb.append(result.getDouble(col));
	            				else
		            				sb.append(result.getString(col));
	            			}
               	    		
		            		break;
		            		
            	    	case 9:
            	    	case Types.DATE:						
   	                	case Types.TIME:			
   	                	case Types.TIMESTAMP:	
   	                		if( result.getObject(col) != null )				
			            			sb.append(sdformat.format(result.getTimestamp(col)));
   	                		else
			            			sb.append("");
   	                		
	            			
		            		
	            		 	break ;
	            		 	
						case 100:				            			
						case 101:				 
             	    		if(  result.getObject(col) == null )
               	    			sb.append(result.getString(col));
             	    		else
	            				sb.append(result.getDouble(col));
	            			
	            		 	break ;	 

						default:
	            			sb.append(result.getString(col));

		            		break;
            	    }
		    	
					if( codeCnt == col )
						code = result.getString(col);							
		    	}
		    	
		    	if(( m_ExtendColumn || Util.isEmptys(m_ATTR1) ) && (m_SIDX == 110 || m_SIDX == 120 || m_SIDX == 130 || m_SIDX == 210 || m_SIDX == 220 || m_SIDX == 230 ))
		    	{
		    		sb.append("<@t@>");
		    		sb.append(" / " + getExtentValue(connect,code,"DEFAULT"," / "));
		    	}
		    }
	
			if (result != null) 
				result.close();
				
			if (stmt != null) 
				stmt.close();

			rtn = sb.toString();
			sb.setLength(0);
			cloger.debug("Result Count : " + rownum);
			return rtn;
		}
		catch (Exception error) 
		{
			cloger.error("MgtBizDAO getWebqueryBody setting  Error");
			throw error;
		}
		finally 
		{
			try 
			{
				if (result != null) 
					result.close();
			} catch (Exception error) 
			{
				;
			}
			try 
			{
				if (stmt != null) 
					stmt.close();
			} catch (Exception error) 
			{
				;
			}
		}
	}
	
	/* Function : getTextListBody 전송여부
	 * 기능 : Text 형식 응답 본문 데이터
	 * 매개변수 : Connection : 커넥션 객체
	 * 			 String : 질의어
	 * Return : String
	 */
	protected String getTextListBody(Connection connect, String sql) throws Exception
	{
		cloger.debug("MgtBizDAO.getTextListBody start");
		Statement stmt = null ;
		ResultSet result = null ;
		ResultSetMetaData resultMeta = null;

		String rtn = null;
		
		try 
		{
			stmt = connect.createStatement();
			result = stmt.executeQuery(sql);		
			
			int rownum = 0;
			int rtncnt = 0;
			int col = 0;
			String	 s = null;
			StringBuffer sb = new StringBuffer();
			
			resultMeta = result.getMetaData();
			sb.setLength(0);
			sb.append("SUCCESS").append('\u0001');
			sb.append(getResultCounter(connect, sql) + "\u001c");
			
			String codeCol = null;
			String code = null;
			int codeCnt = 0;
			
		    for (col = 1; resultMeta.getColumnCount() >= col;col++) 
		    {  
		    	if( col > 1)
		    		sb.append('\u001d');
		    	
	    		codeCol = resultMeta.getColumnLabel(col).toUpperCase();
	    		sb.append(codeCol).append('\u001f');

	    		// 기관/폴더/분류 이동 복사 시 추가컬럼이 있을경우 첫번째 컬럼의 CODE 컬럼명을 찾음
	    		if( m_ExtendColumn || Util.isEmptys(m_ATTR1) )
	    		{
		    		if( m_SIDX == 110 && "USER_CODE".equals(codeCol) )
		    			codeCnt = col;
		    		if( m_SIDX == 120 && "GROUP_CODE".equals(codeCol) )
		    			codeCnt = col;
		    		if( m_SIDX == 130 && "ORG_CODE".equals(codeCol) )
		    			codeCnt = col;
		    		if( m_SIDX == 210 && "FOLDER_CODE".equals(codeCol) )
		    			codeCnt = col;
		    		if( m_SIDX == 220 && "REPORT_CODE".equals(codeCol) )
		    			codeCnt = col;
		    		if( m_SIDX == 230 && "CATS_CODE".equals(codeCol) )
		    			codeCnt = col;
	    		}
		
				switch(resultMeta.getColumnType(col)) 
		  	    {
		      		case Types.CHAR:
		      		case Types.VARCHAR:
		      		case Types.LONGVARCHAR:
		      		case -15:
		      		case Types.LONGNVARCHAR:
		      		case Types.CLOB:
		      		case -8:
		      		case -9:
		      		case 2011:	
		      		case 0:
		      		case 16:
		      			sb.append(200);
	            		break;
	            		
		  				case Types.INTEGER:
		  				case Types.TINYINT:
		  				case Types.SMALLINT:				            			
		  				case Types.BIGINT:
		  				case -7:
		  	    			sb.append(3);
			            	break;
	            		
		  				case Types.DECIMAL:
		  				case Types.NUMERIC:
		  				case Types.FLOAT:
		  				case Types.REAL:
		  				case Types.DOUBLE:
		  				case 100:
		  				case 101:
	            				sb.append(5);
		            		break;
	            		
		                	case 9:
		                	case Types.DATE:						
		                	case Types.TIME:			
		                	case Types.TIMESTAMP:	
		                		sb.append(135);       	            		
		            		 	break ;
		            		 	
	            			default:
	            				sb.append(200);
	            			break;
		  	    }			
		    }
		    	
	    	if(( m_ExtendColumn || Util.isEmptys(m_ATTR1) ) && (m_SIDX == 110 || m_SIDX == 120 || m_SIDX == 130 || m_SIDX == 210 || m_SIDX == 220 || m_SIDX == 230 ))
	    	{
	    		sb.append('\u001d');
    			sb.append(getExtentColumn());
	    	}

	    	sb.append('\u001c');
		    
		    while( result.next() ) 
		    {
		    	rownum ++;

		    	if(v_Paging)
				{
					if(v_MinRow <  rownum )
					{
						if( rownum >= v_MaxRow )
							break;
					}
					else
					{
						continue;
					}
				}
		    		
		    	rtncnt ++;
		    	
		    	if( rtncnt > 1 )
		    		sb.append('\u001e');
		    	
		    	for (col = 1; col <= resultMeta.getColumnCount(); col++) 
		    	{  
		    		if( col > 1)
		    			sb.append('\u001f');	

		    		if("ORG_PATH_NAME".equals(resultMeta.getColumnLabel(col).toUpperCase()))
		    			sb.append("PATH");
		    		
            	    switch(resultMeta.getColumnType(col)) 
            	    {
	            		case Types.CHAR:
	            		case Types.VARCHAR:
	            		case Types.LONGVARCHAR:
	            		case -15:
	            		case Types.LONGNVARCHAR:
	            		case Types.CLOB:
	            		case -8:
	            		case -9:
	            		case 2011:	
	            		case 0:
	            		case 16:
	            			s = result.getString(col);
	            			if(!Util.isEmptys(s))
	            				s = Util.escapeJson(s);
	            			if(s == null)
	            				s = "";
	            				
	            			sb.append(s);
	            			
		            		break;
		            		
						case Types.INTEGER:
						case Types.TINYINT:
						case Types.SMALLINT:				            			
						case Types.BIGINT:
						case -7:
	            			
               	    		if(  result.getObject(col) == null )
	            				sb.append(result.getString(col));
               	    		else
               	    			sb.append(result.getInt(col));
		            		
		            		
		            		break;
		            		
						case Types.DECIMAL:
						case Types.NUMERIC:

	            			if(  result.getObject(col) == null )
	            				sb.append(result.getString(col));
	            			else
	            				sb.append(result.getString(col));
               	    		
		            		break;

		            		
						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
               	    		if(  result.getObject(col) == null )
	            				sb.append(result.getString(col));
               	    		else
	            			{
	            				if( resultMeta.getScale(col) > 0 )
		            				sb.append(result.getDouble(col));
	            				else
		            				sb.append(result.getString(col));
	            			}
               	    		
		            		break;
		            		
            	    	case 9:
            	    	case Types.DATE:						
   	                	case Types.TIME:			
   	                	case Types.TIMESTAMP:	
   	                		if( result.getObject(col) != null )				
			            			sb.append(sdformat.format(result.getTimestamp(col)));
   	                		else
			            			sb.append("");
   	                		
	            			
		            		
	            		 	break ;
	            		 	
						case 100:				            			
						case 101:				 
             	    		if(  result.getObject(col) == null )
               	    			sb.append(result.getString(col));
             	    		else
	            				sb.append(result.getDouble(col));
	            			
	            		 	break ;	 

						default:
							s = result.getString(col);
		            			if(!Util.isEmptys(s))
		            				s = Util.escapeJson(s);
	            			if(s == null)
	            				s = "";
	            				
	            			sb.append(s);

		            		break;
            	    }
		    	
					if( codeCnt == col )
						code = result.getString(col);								
		    	}
		    	
		    	if(( m_ExtendColumn || Util.isEmptys(m_ATTR1) ) && (m_SIDX == 110 || m_SIDX == 120 || m_SIDX == 130 || m_SIDX == 210 || m_SIDX == 220 || m_SIDX == 230 ))
		    	{
		    		sb.append('\u001f');
		    		sb.append(getExtentValue(connect,code));
		    	}
		    }
	
			if (result != null) 
				result.close();
				
			if (stmt != null) 
				stmt.close();

			rtn = sb.toString();
			sb.setLength(0);
			cloger.debug("Result Count : " + rownum);
			return rtn;
		}
		catch (Exception error) 
		{
			cloger.error("MgtBizDAO.getTextListBody  Error");
			
			if( Util.isEmpty(ErrorMessage) )
			{			
				ErrorCode = "ERR04010";
				ErrorMessage = error.getMessage();
				cloger.error(error);
			}
			
			throw error;
		}
		finally 
		{
			try 
			{
				if (result != null) 
					result.close();
			} catch (Exception error) 
			{
				;
			}
			try 
			{
				if (stmt != null) 
					stmt.close();
			} catch (Exception error) 
			{
				;
			}
		}
	}
		
	/* Function : getReturnData
	 * 기능 : 처리결과를 전송
	 * 매개변수 : Connection : 커넥션 객체
	 * 			 String : 질의어
	 * Return : String
	 */
	public String getReturnData(Connection connect, String sql) throws Exception
	{
		cloger.debug("MgtBizDAO.getReturnData");
		StringBuffer sb = null;
		
		try 
		{
			sb = new StringBuffer();
			
			if( "1".equals(m_RTNTYPE) )
			{
				sb.append(getJsonListBody(connect,sql));
			}
			else if( "2".equals(m_RTNTYPE) )
			{
				sb.append(getWebqueryListBody(connect,sql));
			}
			else if( "5".equals(m_RTNTYPE) )
			{
				sb.append(getJsonListBody(connect,sql));
			}
			else if( "6".equals(m_RTNTYPE) )
			{
				// XML 형식은 본문을 만들지 않음
			}
			else if( "8".equals(m_RTNTYPE) )
			{
				sb.append(getTextListBody(connect,sql));
			}
			
			m_Contents = sb.toString();
			sb.setLength(0);
			cloger.debug("Return Data : " + m_Contents);
			return m_Contents;
		}
		catch (Exception error) 
		{
			cloger.error("MgtBizDAO returnData  Error");
			
			if( Util.isEmpty(ErrorMessage) )
			{			
				ErrorCode = "ERR04010";
				ErrorMessage = error.getMessage();
				cloger.error(error);
			}
			
			throw error;
		}
	}

	protected int getDmlResultCount(Connection connect,  String sql, String types, String values, String dml) throws Exception
	{
		cloger.debug("MgtBizDAO.getDmlResultCount start");
		PreparedStatement pstmt = null;
		
		int ii = 0, jj = 0;
		String[] rows = null;
		String[] cols = null;
		String[] params = null;
		
		try 
		{
			if( Util.isEmpty(dml) )
				dml = m_DML;
			
			int type = 0;
			int rownum = 0;
			
			if( "1".equals(dml) || "2".equals(dml) )
			{
				String[] ext = values.split("\\\u001d");
				StringBuffer joined = new StringBuffer();
				String[] firstValues = ext[0].split("\\\u001e");
				String[] secondValues = ext[1].split("\\\u001e");
				
				for (ii = 0; ii < firstValues.length; ii++) 
				{
	              if (ii > 0) 
	              {
	                 joined.append(DEFS.MTX_RecDelimiterAscii);
	              }
	              joined.append(firstValues[ii]);
	              joined.append(DEFS.MTX_ColDelimiterAscii);
	              joined.append(secondValues[ii]);
	            }
	            values = joined.toString();
	            joined.setLength(0);

	            types=types.replace(DEFS.MTX_GrpDelimiterAscii, DEFS.MTX_ColDelimiterAscii);

	            rows = values.split("\\\u001e"); //Row로 분리된 어레이
				params = types.split("\\\u001f"); // 매개변수 Type

			}
			else
			{
				types=types.replace(DEFS.MTX_GrpDelimiterAscii, DEFS.MTX_ColDelimiterAscii);
				values=values.replace(DEFS.MTX_GrpDelimiterAscii, DEFS.MTX_ColDelimiterAscii);

				rows = values.split("\\\u001e"); //Row로 분리된 어레이
				params = types.split("\\\u001f"); // 매개변수 Type
			}

			cloger.debug("Execute DML : " + dml );
			cloger.core("Execute Query : " + sql );
			cloger.debug("Execute types : " + types.replace(DEFS.MTX_ColDelimiterAscii,"[US]").replace(DEFS.MTX_RecDelimiterAscii,"[RS]").replace(DEFS.MTX_RecDelimiterAscii,"[GS]"));
			cloger.debug("Execute values : " + values.replace(DEFS.MTX_ColDelimiterAscii,"[US]").replace(DEFS.MTX_RecDelimiterAscii,"[RS]").replace(DEFS.MTX_RecDelimiterAscii,"[GS]"));
					
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			String tmp = null;
			
			cloger.debug("Row count : " + rows.length);

			pstmt = connect.prepareStatement(sql);								
			
			// 매개변수 바인딩 
			if( !Util.isEmpty(values) )
			{
				// 반복적으로 바인딩 하고 Batch Add 
				for (ii = 0; ii < rows.length;ii++) //Row Array row
				{
					cols = rows[ii].split("\\\u001f"); //값이기때문에 Col구분자
					for( jj = 0 ; jj < params.length ; jj++)
					{
						type =  Integer.parseInt(params[jj]);
						
						cloger.debug("Param["+ (jj+1) +"] Type : " + type);
						switch(type) 
						{   
							case 3 : 
							case 5 :
								if( Util.isEmpty(cols[jj]) )
								{
									pstmt.setNull(jj + 1,Types.INTEGER);
								}
								else
								{
									pstmt.setInt(jj + 1,Integer.parseInt(cols[jj]));
								}
								cloger.debug("Value["+ (jj+1) +"] : " + cols[jj]);
			            		break; 
							
							case 200 : 
								pstmt.setString(jj + 1,cols[jj]);
								cloger.debug("Value["+ (jj+1) +"] : " + cols[jj]);
			            		break; 

							case 135 : 
								pstmt.setTimestamp(jj + 1, times);
								cloger.debug("Value["+ (jj+1) +"] : " + times);
	            			 	break ;
	            			 	
							case 998 : 
								tmp = m_Crypt.getEncrypt(cols[jj]);
								pstmt.setString(jj + 1,tmp);
								cloger.debug("Value["+ (jj+1) +"] : ********");
			            		break; 

							case 999 : 
								if ("5".equals(XMatrix.PWD_ENCRYPT) ) 
								{
									tmp = m_Crypt.encrypt512(cols[jj]);
								}
								else 
								{
									tmp = m_Crypt.getEncrypt(cols[jj]);
								}
								pstmt.setString(jj + 1,tmp);
								cloger.debug("Value["+ (jj+1) +"] : ********");
			            		break; 
			            		
							default:            			
								pstmt.setString(jj + 1,cols[jj]);
								cloger.debug("Value["+ (jj+1) +"] : " + cols[jj]);
			            		break; 
						}
						
						cloger.debug("Column [" + (jj+1) + "]  Binding  ");
					}
					
					pstmt.addBatch();
					cloger.debug(" Row [" + (ii+1) + "]   Batch add  ");
					rownum ++;
				}
				
				cloger.debug(" Batch execute start  ");
				
	 			pstmt.executeBatch();
			}
			else
			{
				pstmt.executeUpdate();
				rownum ++;
			}
			
			cloger.debug("Result Count : " + rownum);
			return rownum;
  		}
		catch (Exception error) 
		{
			cloger.error("MgtBizDAO.getReturnResultType8  Error");
			throw error;
		}
		finally 
		{
			try 
			{
				if (pstmt != null) 
					pstmt.close();
			} 
			catch (Exception error) 
			{
				;
			}
		}
	}
	
	protected int executeUpdate(Connection connect, String dml) throws Exception
	{
		String sql = null;
		String types = null;
		String values = null;
		
		try
		{	
			if( m_SchemaParams == null )
			{
				ErrorCode = "ERR01020";
				ErrorMessage = m_Message.getMessage("ERR01020");	
				throw  new Exception(ErrorMessage);
			}
			
			if( Util.isEmpty(dml) )
				dml = m_DML;
			
			sql = getDmlSql(dml);	
			cloger.core("Query : " + sql);

			if( Util.isEmpty(dml) )
				dml = m_DML;
			
			if( "1".equals(dml) ) // INSERT
			{
				types = m_SchemaParams[2] + '\u001d' + m_SchemaParams[5];
				values = m_SchemaParams[3] + '\u001d' + m_SchemaParams[6];
			}					
			else if( "2".equals(dml) ) // UPDATE
			{
				types = m_SchemaParams[5] + '\u001d' +  m_SchemaParams[2];
				values = m_SchemaParams[6] + '\u001d' +  m_SchemaParams[3];
			}
			else if( "3".equals(dml) ) // DELETE
			{
				types = m_SchemaParams[2];
				values = m_SchemaParams[3];
			}

			return getDmlResultCount(connect, sql, types, values, dml);
		}
		catch (Exception error) 
		{
			if( Util.isEmpty(ErrorMessage) )
			{			
				ErrorCode = "ERR04010";
				ErrorMessage = error.getMessage();
				cloger.error(error);
			}
			
			throw error;
		}	
	}

	protected int executeUpdate(Connection connect, String dml, String args) throws Exception
	{
		String sql = null;
		String types = null;
		String values = null;
		
		try
		{	
			if( m_SchemaParams == null )
			{
				ErrorCode = "ERR01020";
				ErrorMessage = m_Message.getMessage("ERR01020");	
				throw  new Exception(ErrorMessage);
			}
			
			if( Util.isEmpty(dml) )
				dml = m_DML;
			
			sql = getDmlSql(dml,args);	
			cloger.core("Query : " + sql);

			if( Util.isEmpty(dml) )
				dml = m_DML;
			
			if( "3".equals(dml) ) // DELETE
			{
				types = "";
				values = "";
			}

			return getDmlResultCount(connect, sql, types, values, dml);
		}
		catch (Exception error) 
		{
			if( Util.isEmpty(ErrorMessage) )
			{			
				ErrorCode = "ERR04010";
				ErrorMessage = error.getMessage();
				cloger.error(error);
			}
			
			throw error;
		}	
	}

	public String getReturnResult(int values) throws Exception
	{
		cloger.debug("MgtBizDAO.getReturnResult");
		StringBuffer sb = null;
		
		try 
		{
			sb = new StringBuffer();
			
			if( "1".equals(m_RTNTYPE) )
			{
		    	sb.append("{\"success\":true, ");
		    	sb.append("\"message\":\"" + values + "\",");
		    	sb.append("\"items\":{}");
			}
			else if( "2".equals(m_RTNTYPE) )
			{
				sb.append("SUCCESS" + "<@t@>" + values );
			}
			else if( "8".equals(m_RTNTYPE) )
			{
				sb.append("SUCCESS").append('\u0001');
				sb.append(values + "" );
			}
			
			m_Contents = sb.toString();
			sb.setLength(0);
			cloger.debug("Return Data : " + m_Contents);
			return m_Contents;
		}
		catch (Exception error) 
		{
			cloger.error("MgtBizDAO.getReturnResult Error : " + ErrorMessage + "\n" + error.getMessage());
			throw error;
		}
	}
	
	public String getReturnError() throws Exception
	{
		cloger.debug("MgtBizDAO.getReturnError");
		StringBuffer sb = null;
		
		try 
		{
			sb = new StringBuffer();
			
			if( "1".equals(m_RTNTYPE) )
			{
		    	sb.append("{\"success\":");
		    	sb.append("FAIL");
		    	sb.append(", \"message\":\"" + ErrorMessage + "\"");
		    	sb.append(", ");
		    	sb.append("\"items\":{");
		    	sb.append("}}");

			}
			else if( "2".equals(m_RTNTYPE) )
			{
				sb.append(ErrorMessage.replace(",", "<@t@>"));
			}
			else if( "5".equals(m_RTNTYPE) )
			{
				sb.append(ErrorMessage);
			}
			else if( "6".equals(m_RTNTYPE) )
			{
				sb.append(ErrorMessage);
			}
			else if( "7".equals(m_RTNTYPE) )
			{
				sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?> \n");
				sb.append("<AuthResult ");
				sb.append(" result=\"FAIL\" ");
				sb.append("message=\"" + StringEscapeUtils.escapeXml(ErrorMessage) + " \" >\n");
				sb.append("</AuthResult>\n");
			}
			else if( "8".equals(m_RTNTYPE) )
			{
				sb.append("FAIL").append('\u0001').append(ErrorCode).append('\u001f').append(ErrorMessage);
			}
			
			m_ReturnResults = sb.toString();
			sb.setLength(0);
			cloger.debug("Return Data : " + m_ReturnResults);
			return m_ReturnResults;
		}
		catch (Exception error) 
		{
			cloger.error("MgtBizDAO.returnData Error : " + ErrorMessage + "\n" + error.getMessage());
			throw error;
		}
	}

	private String getExtentColumn()
	{
		StringBuffer rtn = new StringBuffer();

		if( "8".equals(m_RTNTYPE) )
		{
			switch( m_SIDX)
			{
				case 110:
					rtn.append("ORG_PATH_NAME").append('\u001f').append(200);
					break;
				case 120:
					rtn.append("PERMIT_COUNT").append('\u001f').append(3);
					break;
				case 130:
					rtn.append("ORG_PATH_NAME").append('\u001f').append(200);
					break;
				case 210:
					rtn.append("FOLDER_PATH_NAME").append('\u001f').append(200);
					break;
				case 220:
					rtn.append("REPORT_PATH_NAME").append('\u001f').append(200);
					break;
				case 230:
					rtn.append("CATS_PATH_NAME").append('\u001f').append(200);
					break;
			}
		}
		else
		{
			switch( m_SIDX)
			{
				case 110:
					rtn.append("ORG_PATH_NAME");
					break;
				case 120:
					rtn.append("PERMIT_COUNT");
					break;
				case 130:
					rtn.append("ORG_PATH_NAME");
					break;
				case 210:
					rtn.append("FOLDER_PATH_NAME");
					break;
				case 220:
					rtn.append("REPORT_PATH_NAME");
					break;
				case 230:
					rtn.append("CATS_PATH_NAME");
					break;
			}
		}
		return rtn.toString();
	}
	
	private String getExtentValue(Connection connect, String code) throws Exception
	{
		return  getExtentValue(connect, code ,"-1"," / ");
	}

	private String getExtentValue(Connection connect, String code,String root, String divChr) throws Exception
	{
		cloger.debug("MgtBizDAO.getExtentValue start  Code : " + code);
		
		StringBuffer rtn = new StringBuffer();
		String tmp = null;
		
		try 
		{
			switch( m_SIDX)
			{
				case 110:
					tmp = QueryUtil.getData_OrgFromUser(connect, code);
					rtn.append(QueryUtil.getData_NamePath(connect,"MTX_ORG","ORG_CODE","PARENT_ORG_CODE",tmp, root, "ORG_NAME",divChr));
					break;
				case 120:
					if("3".equals(code))
						code = "D0";
					if("5".equals(code))
						code = "M0";
					XMatrix xMatrix = new XMatrix();
					int cnt = xMatrix.getPermLIcCnt(code);
					rtn.append(cnt);
					break;
				case 130:
					rtn.append(QueryUtil.getData_NamePath(connect,"MTX_ORG","ORG_CODE","PARENT_ORG_CODE",code, root, "ORG_NAME",divChr));
					break;
				case 210:
					rtn.append(QueryUtil.getData_NamePath(connect,"MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE",code, root, "FOLDER_NAME",divChr));
					break;
				case 220:
					tmp = QueryUtil.getData_FolderFromReport( connect, code );	
					
					if( m_SQLPARAMS.indexOf("REPORT_CODE") > -1 )
						rtn.append(QueryUtil.getData_NamePath(connect,"MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE",tmp, root, "FOLDER_NAME",divChr));
					else
						rtn.append( QueryUtil.getData_NamePathShort( connect,"MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE", tmp, root, "FOLDER_NAME",divChr ) );
					break;
				case 230:
					rtn.append(QueryUtil.getData_NamePath(connect,"MTX_CATEGORY","CATS_CODE","PARENT_CATS_CODE",code, root, "CATS_NAME",divChr));
					break;
			}
			
			return rtn.toString();
		}
		catch (Exception error) 
		{
			cloger.error(new StringBuilder("MgtBizDAO.getExtentValue Error : ").append(ErrorMessage).append("\n").append(error.getMessage()).toString());
			throw error;
		}
	}

	/* Function : executeAdminUserRole 
	 * 기능 : 사용자 권한 체크
	 * 매개변수 : 
	 * Return : int
	 */
	protected int executeAdminUserRole(Connection connect, String sql) throws Exception
	{
		Statement stmt = null ;
		ResultSet result = null ;
		int role = 0;
		try 
		{
			stmt = connect.createStatement();
			result = stmt.executeQuery(sql);
			
			if (result.next()) 
			{
				role = result.getInt(1);
			}
			
			if (result != null) 
				result.close();
				
			if (stmt != null) 
				stmt.close();
		
			return role;
		}
		catch (Exception error) 
		{
			cloger.error(new StringBuilder("MgtBizDAO.executeAdminUserRole Error : ").append(ErrorMessage).append("\n").append(error.getMessage()).toString());
			throw error;
		}
		finally 
		{
			if (result != null) 
			{
				try 
				{
					result.close();
				} 
				catch (Exception ignore) {}
			}
			
			if (stmt != null) 
			{
				try 
				{
					stmt.close();
				} 
				catch (Exception ignore) {}
			}
		}
	}

	/* Function : getDmlSql 
	 * 기능 : Schema Param에 따른 기본 Query문 
	 * 매개변수 : 
	 * Return : String : Prepared Statement type
	 */
	protected String getDmlSql() throws Exception
	{
		return getDmlSql(m_SchemaParams[0], m_SchemaParams[1], m_SchemaParams[4], m_DML);		
	}

	/* Function : getDmlSql 
	 * 기능 : Schema Param에 따른 기본 Query문 
	 * 매개변수 : 
	 * Return : String : Prepared Statement type
	 */
	protected String getDmlSql(String dml) throws Exception
	{
		return getDmlSql(m_SchemaParams[0], m_SchemaParams[1], m_SchemaParams[4], dml);		
	}
	
	/* Function : getDmlSql 
	 * 기능 : Schema Param에 따른 기본 Query문 
	 * 매개변수 : 
	 * Return : String : Prepared Statement type
	 */
	protected String getDmlSql(String table, String keyColumns, String columns, String dml) throws Exception
	{
		StringBuffer sb = null;
		String[] keys = null;
		String[] params = null;

		try 
		{
			if( Util.isEmpty(table) )
				table = m_SchemaParams[0];
			if( Util.isEmpty(keyColumns) )
				keyColumns = m_SchemaParams[1];
			if( Util.isEmpty(columns) )
				columns =  m_SchemaParams[4];
			if( Util.isEmpty(dml) )
				dml = m_DML;
			if( Util.isEmpty(m_SchemaParams[2]) )
			{
				ErrorCode = "ERR01023";
				ErrorMessage = m_Message.getMessage("ERR01023");			
				throw new Exception(ErrorMessage);
			}
			
			params = m_SchemaParams[2].split("\\\u001f");
			keys = m_SchemaParams[1].split("\\\u001f");
			
			sb = new StringBuffer();
			
			if( "1".equals(dml) )
			{
				params = new StringBuilder(String.valueOf(keyColumns)).append('\u001f').append(columns).toString().split("\\\u001f");
				sb.append("INSERT INTO ");
				sb.append(table);
				sb.append(" ( ");
				for( int ii = 0 ; params.length > ii ; ii++)
				{
					if( ii > 0)
						sb.append(",");
					sb.append(params[ii]); 
				}
				sb.append(" ) ");
				sb.append(" VALUES ");
				sb.append(" ( ");
				for( int ii = 0 ; params.length > ii ; ii++)
				{
					if( ii > 0)
						sb.append(",");
					sb.append("?"); 
				}
				sb.append(" ) ");
			}					
			else if( "2".equals(dml) )
			{
				params = columns.split("\\\u001f");
				keys = keyColumns.split("\\\u001f");

				sb.append("UPDATE ");
				sb.append(table);
				sb.append(" SET ");

				for( int ii = 0 ; ii < params.length ; ii++)
				{
					if( ii > 0)
						sb.append(",");
					sb.append(params[ii]).append(" = ?"); 
				}
				
				sb.append(" WHERE ");
				
				for( int ii = 0 ; ii < keys.length ; ii++)
				{
					if( ii > 0)
						sb.append(" AND ");
					sb.append(keys[ii]).append(" = ?"); 
				}
			}
			else if( "3".equals(dml) )
			{
				keys = keyColumns.split("\\\u001f");

				sb.append("DELETE FROM ");
				sb.append(table);
				sb.append(" WHERE ");

				for( int ii = 0 ; ii < keys.length ; ii++)
				{
					if( ii > 0)
						sb.append(" AND ");
					sb.append(keys[ii]).append(" = ?"); 
				}
			}
			else
			{
				ErrorCode = "ERR01025";
				ErrorMessage = m_Message.getMessage("ERR01025");			
				throw new Exception(ErrorMessage);
			}
			
			return sb.toString();
		}
		catch (Exception error) 
		{
			cloger.error(new StringBuilder("MgtBizDAO.getDmlSql Error : ").append(ErrorMessage).append("\n").append(error.getMessage()).toString());
			throw error;
		}
	}

	/* Function : getDmlSql 
	 * 기능 : Schema Param에 따른 기본 Query문 
	 * 매개변수 : 
	 * Return : String : Prepared Statement type
	 */
	protected String getDmlSql(String dml, String args) throws Exception
	{
		StringBuffer sb = null;
		String[] params = null;
		String[] items = null;
		String table = null;
		
		try 
		{
			if( Util.isEmpty(dml) )
				dml = m_DML;

			table = m_SchemaParams[0];
	
			sb = new StringBuffer();
			
			if( "3".equals(dml) )
			{
				params = args.split("\\\u001c");
				
				sb.append("DELETE FROM ");
				sb.append(table);
				sb.append(" WHERE ");
				
				for( int ii = 0 ; ii < params.length ; ii++)
				{
					if( ii > 0)
						sb.append(" AND ");
					
					items = params[ii].split("\\\u001d");
					sb.append(QueryUtil.getQueryTextFilter(items[1], items[0], items[2]));
					
					cloger.debug("Filter [" + ii + "] : " +QueryUtil.getQueryTextFilter(items[1], items[0], items[2]));
				}
			}
			else
			{
				ErrorCode = "ERR01025";
				ErrorMessage = m_Message.getMessage("ERR01025");			
				throw new Exception(ErrorMessage);
			}
			
			return sb.toString();
		}
		catch (Exception error) 
		{
			cloger.error(new StringBuilder("MgtBizDAO.getDmlSql Error : ").append(ErrorMessage).append("\n").append(error.getMessage()).toString());
			throw error;
		}
	}

	protected String getRoleFilterSql(Connection connect, String query, String flag)  throws Exception
	{
		StringBuffer sb = new StringBuffer();
		String orgCode = null;
		String values = null;
		try  
		{
			// 기관관리자
			if( "O0".equals(flag))
			{
				orgCode = QueryUtil.getData_OrgFromUser(connect,m_UID);
				values = new StringBuilder("'").append(QueryUtil.getData_CodeTreeForw(connect,"MTX_ORG","ORG_CODE","PARENT_ORG_CODE",orgCode, "-1",XMatrix.DBMS_DBKIND).replace(",", "','")).append("'").toString();
				
				sb.append("SELECT * FROM (");
				sb.append(query);
				sb.append(") WHERE ORG_CODE IN (");
				sb.append(values);
				sb.append(")");
			}
			
			// 인사관리자
			if( "U0".equals(flag))
			{
				orgCode = QueryUtil.getData_OrgFromUser(connect,m_UID);
				values = new StringBuilder("'").append(QueryUtil.getData_CodeTreeForw(connect,"MTX_ORG","ORG_CODE","PARENT_ORG_CODE",orgCode, "-1",XMatrix.DBMS_DBKIND).replace(",", "','")).append("'").toString();

				sb.append("SELECT * FROM (");
				sb.append(query);
				sb.append(") WHERE USER_CODE IN (");
				sb.append("   SELECT USER_CODE  FROM MTX_USER WHERE ORG_CODE IN ( ");
				sb.append(values);
				sb.append("    )");
				sb.append(" )");
			}

			// 폴더관리자
			if( "F0".equals(flag))
			{
				orgCode = QueryUtil.getData_OrgFromUser(connect,m_UID);
				values = new StringBuilder("'").append(QueryUtil.getData_CodeTreeRev(connect,"MTX_ORG","ORG_CODE","PARENT_ORG_CODE",orgCode, "-1",XMatrix.DBMS_DBKIND).replace(",", "','")).append("'").toString();

				sb.append("SELECT * FROM (");
				sb.append(query);
				sb.append(" ) WHERE FOLDER_CODE IN (");
				sb.append("   SELECT AUTH_OBJECT_CODE  FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE IN ( ");
				sb.append(values);
				sb.append("    ) ");
				sb.append("   UNION ALL ");
				sb.append("   SELECT AUTH_OBJECT_CODE  FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE IN ( ");
				sb.append("      SELECT USER_CODE  FROM MTX_USER WHERE ORG_CODE IN ( ");
				sb.append(values);
				sb.append("       )");
				sb.append("    )");
				sb.append(" )");
			}			
			
			// 보고서관리자
			if( "R0".equals(flag))
			{
				orgCode = QueryUtil.getData_OrgFromUser(connect,m_UID);
				values = new StringBuilder("'").append(QueryUtil.getData_CodeTreeRev(connect,"MTX_ORG","ORG_CODE","PARENT_ORG_CODE",orgCode, "-1",XMatrix.DBMS_DBKIND).replace(",", "','")).append("'").toString();

				sb.append("SELECT * FROM ( ");
				sb.append(query);
				sb.append(") WHERE REPORT_CODE IN (");
				sb.append("   SELECT AUTH_OBJECT_CODE  FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE IN ( ");
				sb.append(values);
				sb.append("    ) ");
				sb.append("   UNION ALL ");
				sb.append("   SELECT AUTH_OBJECT_CODE  FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE IN ( ");
				sb.append("      SELECT USER_CODE  FROM MTX_USER WHERE ORG_CODE IN ( ");
				sb.append(values);
				sb.append("       )");
				sb.append("    )");
				sb.append(" )");
			}			
			
			// 분류관리자
			if( "C0".equals(flag))
			{
				orgCode = QueryUtil.getData_OrgFromUser(connect,m_UID);
				values = new StringBuilder("'").append(QueryUtil.getData_CodeTreeRev(connect,"MTX_ORG","ORG_CODE","PARENT_ORG_CODE",orgCode, "-1",XMatrix.DBMS_DBKIND).replace(",", "','")).append("'").toString();

				sb.append("SELECT * FROM ( ");
				sb.append(query);
				sb.append(" ) WHERE CATS_CODE IN (");
				sb.append("   SELECT AUTH_OBJECT_CODE  FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE IN (");
				sb.append(values);
				sb.append("    ) ");
				sb.append("   UNION ALL ");
				sb.append("   SELECT AUTH_OBJECT_CODE  FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE IN ( ");
				sb.append("      SELECT USER_CODE  FROM MTX_USER WHERE ORG_CODE IN ( ");
				sb.append(values);
				sb.append("       )");
				sb.append("    )");
				sb.append(" )");
			}			
			
			return sb.toString();
		}
		catch (Exception error) 
		{
			throw error;
		}
	}

	/* Function : setPersonalize Folder 체크 후 등록
	 * 기능 : 사용자 개인화 문서 저장소 생성 
	 * 매개변수 : String 
	 * Return 없음 
	 */
	protected void setPersonalize( Connection connection, String userCode ) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet result = null;
		int cnt = 0;
		String queryi = null, querya = null, querys = null,queryl = null;

		try
		{
			querys = "SELECT COUNT(*) FROM MTX_FOLDER ";

			if( XMatrix.DBMS_NOLOCK )	
				querys += " WITH (NOLOCK) ";

			querys += "WHERE FOLDER_CODE = ? ";
			
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
		
			queryi = "INSERT INTO MTX_FOLDER" ;
			queryi += " (FOLDER_CODE," ;
			queryi += "\tFOLDER_NAME , FOLDER_DEPTH," ;
			queryi += "PARENT_FOLDER_CODE , FOLDER_SEQ," ;
			queryi += "\tFOLDER_PATH , OWNER_CODE," ;
			queryi += "\tCREATE_DATE , MODIFY_DATE)";
			queryi += " VALUES" ;
			queryi += " (?, ?, 1, 'MYDOCUMENT' , 0, ?, ?, ?, ?)";
			
			querya = "INSERT\t INTO MTX_AUTHORITY" ;
			querya += " (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE , SUBJECT_CODE, OBJECT_CODE , AUTHORITY_NO, CREATE_DATE , MODIFY_DATE)";
			querya += " VALUES" ;
			querya += " (?, ?, 'U0', 'F0', 7, ?, ?) ";

			if( m_UID != null)
				m_UID = m_UID.trim();
			
			//Check
			cloger.core("setPersonalize Check = " + querys);
			cloger.core("Param = MYDOCUMENT." +  userCode);

			cnt = 0;
			
			pstmt = connection.prepareStatement(querys);
					
			pstmt.setString(1,"MYDOCUMENT." + userCode );
			queryl = querys;
			result = pstmt.executeQuery();
			
			if( result.next() )
			{
				if( result.getInt(1) > 0 )
				{
					cloger.debug("기 등록된 사용자 개인 문서 정보임");
					cnt ++;
				}
			}
			
			cloger.debug("result count= " + cnt);

			result.close();
			pstmt.close();
			
			if( cnt == 0)
			{
				// Folder Insert
				cloger.core("setPersonalize Folder = " + queryi);
				cloger.core("Param = MYDOCUMENT." +  userCode + ", "  + "My Document (" + userCode + ")" + ",  " + "MYDOCUMENT/MYDOCUMENT." + userCode + m_UID) ;
						
				pstmt = connection.prepareStatement(queryi);

				pstmt.setString(1,"MYDOCUMENT." + userCode );
				pstmt.setString(2,"My Document (" + userCode + ")" );
				pstmt.setString(3,"MYDOCUMENT/MYDOCUMENT." + userCode );
				pstmt.setString(4,m_UID );
				pstmt.setTimestamp(5,times );
				pstmt.setTimestamp(6,times );
				queryl = queryi;
				pstmt.executeUpdate();
				pstmt.close();
			}

			querys = "SELECT COUNT(*) FROM MTX_AUTHORITY ";

			if( XMatrix.DBMS_NOLOCK )	
				querys += " WITH (NOLOCK) ";

			querys += "WHERE AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=? AND SUBJECT_CODE=? AND OBJECT_CODE=? ";
			
			//Check
			cloger.core("setPersonalize Authority Check = " + querys);
			cloger.core("Param = " +  userCode + ", "  + "MYDOCUMENT." + userCode + ", " + "U0" + ", " +  "F0");

			queryl = querys;
			cnt = 0;		
			
			pstmt = connection.prepareStatement(querys);
			pstmt.setString(1,userCode);
			pstmt.setString(2,"MYDOCUMENT." + userCode );
			pstmt.setString(3,"U0" );
			pstmt.setString(4,"F0" );
			result = pstmt.executeQuery();
			
			if( result.next() )
			{
				if( result.getInt(1) > 0 )
				{
					cloger.debug("My Document Authority is exists");
					cnt ++;
				}
			}
			
			cloger.debug("result count= " + cnt);

			result.close();
			pstmt.close();

			if( cnt == 0)
			{
				cloger.core("setPersonalize Authority = " + querya);
				cloger.core("Param = " +  userCode + ", "  + "MYDOCUMENT." + userCode );

				pstmt = connection.prepareStatement(querya);
						
				pstmt.setString(1,userCode);
				pstmt.setString(2,"MYDOCUMENT." + userCode );
				pstmt.setTimestamp(3,times );
				pstmt.setTimestamp(4,times );
				queryl = querya;
				pstmt.executeUpdate();
			}
		}
		catch (SQLException sqlerror )
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = sqlerror.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010") ;
			
			cloger.error("WebqueryDAO  setPersonalize  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}
		catch (Exception error)
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027") ;

			cloger.error("WebqueryDAO  setPersonalize Error : " + error.getMessage());
			throw error;
		}
		finally
		{
			try
			{
				if(result!= null)
					result.close();
				result = null;
			}
			catch (Exception ignore) {}

			try
			{
				if(pstmt != null)
					pstmt.close();
				pstmt = null;
			}
			catch (Exception ignore) {}
		}
	}

	protected void setRemoveUserInfo(Connection connect, String userCode) throws Exception 
	{
	    PreparedStatement pstmt = null;
	    ResultSet result = null;
	    String querys = null, queryl = null ,folders = null, fPath = null, rCode = "", rCodes = null, rPath = null;
	    int dCnt = 0;
	    
	    try 
	    {
	    	folders = "'" +  QueryUtil.getData_CodeTreeForw(connect,"MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE","MYDOCUMENT." + userCode, "-1").replace(",", "','") + "'";

	    	// 관련 폴더 삭제
			dCnt = QueryUtil.setRemoveExecute(connect, "MTX_FOLDER", "FOLDER_CODE", folders,"C");
		    cloger.debug("MTX_FOLDER  Delete count : " +  dCnt);

	    	// 관련 권한 삭제
			dCnt = QueryUtil.setRemoveExecute(connect, "MTX_AUTHORITY", "AUTH_SUBJECT_CODE", userCode ,"C");
		    cloger.debug("MTX_AUTHORITY  Delete count : " +  dCnt);

	    	// 관련 그룹 삭제
			dCnt = QueryUtil.setRemoveExecute(connect, "MTX_GROUP_LINK", "USER_CODE", userCode ,"C");
		    cloger.debug("MTX_GROUP_LINK  Delete count : " +  dCnt);

	    	// 관련 사용자 삭제
			dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER", "USER_CODE", userCode ,"C");
		    cloger.debug("MTX_USER  Delete count : " +  dCnt);

	    	// 관련 그룹 관리 삭제
			dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER_AUTH_GROUP", "USER_CODE", userCode ,"C");
		    cloger.debug("MTX_USER_AUTH_GROUP  Delete count : " +  dCnt);

	    	// 관련 상세 그룹 삭제
			dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER_AUTH_GROUP_DETAIL", "USER_CODE", userCode ,"C");
		    cloger.debug("MTX_USER_AUTH_GROUP_DETAIL  Delete count : " +  dCnt);

	    	// 관련 이메일 삭제
			dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER_MAIL", "USER_CODE", userCode ,"C");
		    cloger.debug("MTX_USER_MAIL  Delete count : " +  dCnt);

	    	// 관련 보고서 찾기 - 사용자문서 저장소 내용
		    querys = "SELECT REPORT_CODE, REPORT_PATH FROM MTX_REPORT ";

			if( XMatrix.DBMS_NOLOCK )	
				querys += " WITH (NOLOCK) ";

			querys += "WHERE FOLDER_CODE IN (" + folders + ") ";
			
			if( m_UID != null)
				m_UID = m_UID.trim();

			//Select
			cloger.core("Reports Infor search  Qeury = " + querys);
			cloger.core("Param = " +  folders);

			int cnt = 0;

			pstmt = connect.prepareStatement(querys);
			queryl = querys;
			result = pstmt.executeQuery();
			
			while( result.next() )
			{
				if( cnt > 0 )
					rCode += "," ;
				rCode += result.getString(1);
				cnt ++;
			}
			
			cloger.debug("result count= " + cnt);

			result.close();
			pstmt.close();

		    if( cnt > 0 )
		    {
		    	rCodes = "'" +  rCode.replace(",", "','") + "'";
		    	
		    	String[] codes = rCode.split("\\,");

		    	// MTX_REPORT_PATH 의 경우는 경로를 조회해서 경로 전체 삭제
		    	querys = "SELECT FOLDER_PATH FROM MTX_FOLDER ";
		    	if( XMatrix.DBMS_NOLOCK )	
		    		querys += " WITH (NOLOCK) ";
		    	querys += "  WHERE FOLDER_CODE = ? ";
		    	queryl = querys;
		    	for( int ii = 0 ; ii < codes.length ; ii++ )
		    	{
		    		pstmt = connect.prepareStatement(querys);
		    		pstmt.setString(1,codes[ii]);
		    		result = pstmt.executeQuery();
		    		
		    		if( result.next() ) 
		    		{
		    			fPath = result.getString(1);
		    			if(Util.isEmpty(fPath))
		    				fPath = codes[ii];
		    		}	
		    		
		    		// 리플레이스로 인한 윈도우 이슈 체크 
		    		fPath = fPath.replace("/",File.separator);
		    		cloger.deleteFile(XMatrix.PATH_REPORTPATH + File.separator + fPath);

		    		result.close();
		    		pstmt.close();
		    	}

		    	// 관련 분류 보고서 삭제
				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_CATS_REPORT", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_FOLDER  Delete count : " +  dCnt);
		    		    	
		    	// CM_LIST 의 경우는 별도의 컨탠츠가 존재하는 경우에는  해당 컨탠츠 경로를 조회해서 경로 전체 삭제
		    	querys = "SELECT FILE_NAME FROM MTX_CM_LIST ";
		    	if( XMatrix.DBMS_NOLOCK )	
		    		querys += " WITH (NOLOCK) ";
		    	querys += " WHERE REPORT_CODE = ? AND DEL_FLAG = 'N'";
		    	queryl = querys;
		    	for( int ii = 0 ; ii < codes.length ; ii++ )
		    	{
		    		pstmt = connect.prepareStatement(querys);
		    		pstmt.setString(1,codes[ii]);
		    		result = pstmt.executeQuery();
		    		
		    		if( result.next() ) 
		    		{
		    			rPath = result.getString(1);
		    			if(Util.isEmpty(rPath))
		    				rPath = codes[ii];
		    		}	
		    		
		    		// 리플레이스로 인한 윈도우 이슈 체크 
		    		rPath = rPath.replace("/",File.separator);
		    		cloger.deleteFile(XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator  + rPath);

		    		result.close();
		    		pstmt.close();
		    	}

				// 관련 컨텐트 정보 삭제
				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_CM_LIST", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_CM_LIST  Delete count : " +  dCnt);

				// 보고서 메타 관련테이블 삭제
				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_FIELD", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_META_D_FIELD  Delete count : " +  dCnt);

				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_FIELD", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_META_D_FIELD  Delete count : " +  dCnt);

				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_LINK", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_META_D_LINK  Delete count : " +  dCnt);

				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_TABLE", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_META_D_TABLE  Delete count : " +  dCnt);

				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_REPORT", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_META_REPORT  Delete count : " +  dCnt);

				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_R_FIELD", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_META_R_FIELD  Delete count : " +  dCnt);

				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_USE_REPORT", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_META_USE_REPORT  Delete count : " +  dCnt);

				// 관련 프로퍼티 삭제
				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_PROPERTY", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_PROPERTY  Delete count : " +  dCnt);

				// 관련 보고서 삭제
				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_REPORT", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_REPORT  Delete count : " +  dCnt);

				// 관련 SQL 삭제
				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_SQL  Delete count : " +  dCnt);

				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL_COLUMN", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_SQL_COLUMN  Delete count : " +  dCnt);

				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL_PARAM", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_SQL_PARAM  Delete count : " +  dCnt);

				dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL_REPORT", "REPORT_CODE", rCodes,"C");
			    cloger.debug("MTX_SQL_REPORT  Delete count : " +  dCnt);

		    }		
	    }
	    catch (SQLException sqlerror )
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = sqlerror.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010") ;

			cloger.error("MgtBizDAO  setRemoveUserInfo  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}
		catch (Exception error)
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027") ;

			cloger.error("MgtBizDAO  setRemoveUserInfo Error : " + error.getMessage());
			throw error;
		}
		finally
		{
			try
			{
				if(result!= null)
					result.close();
				result = null;
			}
			catch (Exception ignore) {}

			try
			{
				if(pstmt != null)
					pstmt.close();
				pstmt = null;
			}
			catch (Exception ignore) {}
		}
	}
	
	/* Function : setRemoveExecute 
	 * 기능 : 테이블에서 키 값에 해당하는 행 삭제 
	 * 매개변수 :  
	 * Return : 
	 */
	protected void setRemoveExecute(Connection connect, String tname, String keyColumn, String keyValue) throws Exception
	{
		PreparedStatement pstmt = null;
		String query = null;
		
		try
		{
			query = "DELETE FROM ";
			query += tname;
			query += " WHERE ";
			query += keyColumn;
			query += " IN ( ? ) ";
		
			pstmt = connect.prepareStatement(query);
			
			pstmt.setString(1,keyValue);
			pstmt.executeUpdate();
				
			pstmt.close();
		}
		catch (SQLException sqlerror )
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = sqlerror.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010") ;
			
			cloger.error("MgtBizDAO  setRemoveUserInfo  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + query);
			throw sqlerror;
		}
		catch (Exception error)
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027") ;

			cloger.error("MgtBizDAO  setRemoveUserInfo Error : " + error.getMessage());
			throw error;
		}
		finally
		{
			try
			{
				if(pstmt != null)
					pstmt.close();
				pstmt = null;
			}
			catch (Exception ignore) {}
		}
	}
	
	/* Function : setModifyUserInfo 
	 * 기능 : 인사정보변동 > 사용자 인사이동 처리 
	 * 매개변수 :  
	 * Return : 
	 */
	protected void setModifyUserInfo(Connection connect, String userCode, String targetUser) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet result = null;
		PreparedStatement pstmtc = null;
		ResultSet resultc = null;
		PreparedStatement pstmtu = null;
		PreparedStatement pstmti = null;
		
		String query = null, queryc = null, queryu = null, queryi = null, queryl = null;
		
		try
		{
			query = "SELECT AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO FROM MTX_AUTHORITY ";
		
			if( XMatrix.DBMS_NOLOCK )	
				query += " WITH (NOLOCK) ";
		
			query += " WHERE AUTH_SUBJECT_CODE = ?";
	
			queryl = query;
			cloger.core("QUERY : " + queryl);
			cloger.core("PARAM : " + userCode);
			pstmt = connect.prepareStatement(query);
			
			pstmt.setString(1,userCode);
			result = pstmt.executeQuery();

			queryc = "SELECT AUTHORITY_NO FROM MTX_AUTHORITY  ";
	
			if( XMatrix.DBMS_NOLOCK )	
				queryc += " WITH (NOLOCK) ";
			
			queryc += " WHERE  AUTH_SUBJECT_CODE = ? AND AUTH_OBJECT_CODE = ? AND SUBJECT_CODE = ? AND OBJECT_CODE = ? ";
		
			queryu = "UPDATE MTX_AUTHORITY  SET  AUTHORITY_NO = ?  WHERE  AUTH_SUBJECT_CODE = ? AND AUTH_OBJECT_CODE = ? AND SUBJECT_CODE = ? AND OBJECT_CODE = ? ";
			queryi = "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE ) " ;
			queryi += " VALUES (?,?,?,?,?,?,?)";
		
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			int authNO = -1;
			int rows = 0;
			
			while( result.next() )
			{
				queryl = queryc;
				cloger.core("QUERY : " + queryl);
				cloger.core("PARAM : " + targetUser + ", " + result.getString(2) + ", " + result.getString(3) + ", " + result.getString(4));
	
				pstmtc = connect.prepareStatement(queryc);
				
				pstmtc.setString(1,targetUser);
				pstmtc.setString(2,result.getString(2));
				pstmtc.setString(3,result.getString(3));
				pstmtc.setString(4,result.getString(4));
				resultc =  pstmtc.executeQuery();
				
				if( resultc.next() )
				{
					if( resultc.getObject(1) != null )
						authNO = resultc.getInt(1);
				}
				// 대상자에 대한 권한이 있고 권한레벨이 작은 경우에만 권한 변경
				if(authNO != -1 && authNO < result.getInt(5) )
				{
					queryl = queryu;
					cloger.core("QUERY : " + queryl);
					cloger.core("PARAM : " + result.getInt(5) + ","+  result.getString(1) + ", " + result.getString(2) + ", " + result.getString(3) + ", " + result.getString(4));

					pstmtu = connect.prepareStatement(queryu);
					
					pstmtu.setInt(1,result.getInt(5));
					pstmtu.setString(2,targetUser);
					pstmtu.setString(3,result.getString(2));
					pstmtu.setString(4,result.getString(3));
					pstmtu.setString(5,result.getString(4));
					pstmtu.executeUpdate();
					pstmtu.close();
				}
					
				// 대상자에 권한이 없으면 권한 생성 
				else if(authNO == -1)
				{
					queryl = queryi;
					cloger.core("QUERY : " + queryl);
					cloger.core("PARAM : " + result.getString(1) + ", " + result.getString(2) + ", " + result.getString(3) + ", " + result.getString(4) + "," + result.getInt(5));
				
					pstmti = connect.prepareStatement(queryi);
					
					pstmti.setString(1,targetUser);
					pstmti.setString(2,result.getString(2));
					pstmti.setString(3,result.getString(3));
					pstmti.setString(4,result.getString(4));
					pstmti.setInt(5,result.getInt(5));
					pstmti.setTimestamp(6,times);
					pstmti.setTimestamp(7,times);
					pstmti.executeUpdate();
					pstmti.close();
				}
				
				resultc.close();
				pstmtc.close();
				rows ++;
				authNO = -1;
			}

			cloger.debug("Total execute count : " + rows);
		}
		catch (SQLException sqlerror )
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = sqlerror.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010") ;

			cloger.error("MgtBizDAO  setModifyUserInfo  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}
		catch (Exception error)
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027") ;

			cloger.error("MgtBizDAO  setModifyUserInfo Error : " + error.getMessage());
			throw error;
		}
		finally
		{
			try
			{
				if(result!= null)
					result.close();
			}
			catch (Exception ignore) {}
			
			try
			{
				if(resultc!= null)
					resultc.close();
			}
			catch (Exception ignore) {}

			try
			{
				if(pstmt != null)
					pstmt.close();
			}
			catch (Exception ignore) {}
			
			try
			{
				if(pstmtc != null)
					pstmtc.close();
			}
			catch (Exception ignore) {}

			try
			{
				if(pstmtu != null)
					pstmtu.close();
			}
			catch (Exception ignore) {}

			try
			{
				if(pstmti != null)
					pstmti.close();
			}
			catch (Exception ignore) {}
		}
	}

	/* Function : setFolderAuthoritySync 폴더 조건에 따른 권환 동기화 처리 메서드 
	 * 기능 : 폴더의 동기화 플래그에 따라 하위 폴더(및 보고서) 권한 동기화 
	 * 매개변수 : String 
	 * Return 없음 
	 */
	protected void setFolderAuthoritySync( Connection connect, String folderCode ) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet result = null;

		String[] param = null;
		String querys = null, queryu = null, queryl = null, flag = null, folders = null;

		try
		{
			MgtRepositoryQuery mgt = new MgtRepositoryQuery();
			int resultCnt = 0;

			querys = "SELECT AUTH_SYNC_FLAG FROM MTX_FOLDER ";

			if( XMatrix.DBMS_NOLOCK )	
				querys += " WITH (NOLOCK) ";

			querys += "WHERE FOLDER_CODE = ? ";

			if( m_UID != null)
				m_UID = m_UID.trim();

			//Check
			cloger.core("setFolderAuthoritySync Check = " + querys);
			cloger.core("Param = " + folderCode);

			pstmt = connect.prepareStatement(querys);
			pstmt.setString(1,folderCode);
			queryl = querys;
			result = pstmt.executeQuery();

			if( result.next() )
			{
				flag =  result.getString(1);
			}

			if(Util.isEmpty(flag) || "0".equals(flag) )
				return;

			cloger.debug("Folder authority synch flag = " + flag);

			result.close();
			pstmt.close();

			// 조건에 따른 하위폴더 조회
			// 폴더코드 기준으로 폴더 구조 정보 취득 조회
			folders = QueryUtil.getData_CodeTreeForw(connect,"MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE",folderCode, "-1");			

			queryu = "UPDATE MTX_FOLDER  SET AUTH_SYNC_FLAG = ?  WHERE FOLDER_CODE IN ( ? ) ";
			cloger.core("setFolder authority synch flag = " + queryu);
			cloger.core("Param = " + folderCode);

			pstmt = connect.prepareStatement(queryu);

			pstmt.setString(1, "'" + folderCode.replace(",", "','") + "'");
			queryl = queryu;
			pstmt.executeUpdate();
			pstmt.close();

			param = folders.split("\\,");

			if("1".equals(flag) )
			{
				resultCnt = 0;

				for (int ii = 0; ii < param.length; ii++)
				{
					// 권한초기화
					m_SchemaParams = mgt.getDeleteSchemaParams(100, m_SQLPARAMS , "", "AUTH_OBJECT_CODE" + DEFS.MTX_ColDelimiterAscii + "OBJECTC_CODE" );

					m_SchemaParams[3] = m_SchemaParams[3].replace(folderCode, param[ii]);
					executeUpdate(connect, "3");

					m_SchemaParams = mgt.getSchemaParams(100, m_DML , m_SQLPARAMS, m_UID );
					m_SchemaParams[3] = m_SchemaParams[3].replace(folderCode, param[ii]);
					resultCnt += executeUpdate(connect, "1");
				}

				cloger.debug("Folder Authority synch total count : " + resultCnt);
				return;
			}

			if("2".equals(flag) )
			{
				resultCnt = 0;

				for (int ii = 0; ii < param.length; ii++)
				{
					// 권한초기화
					m_SchemaParams = mgt.getDeleteSchemaParams(100, m_SQLPARAMS , "", "AUTH_OBJECT_CODE" + DEFS.MTX_ColDelimiterAscii + "OBJECTC_CODE" );

					m_SchemaParams[3] = m_SchemaParams[3].replace(folderCode, param[ii]);
					executeUpdate(connect, "3");

					m_SchemaParams = mgt.getSchemaParams(100, m_DML , m_SQLPARAMS, m_UID );
					m_SchemaParams[3] = m_SchemaParams[3].replace(folderCode, param[ii]);
					resultCnt += executeUpdate(connect, "1");
				}

				cloger.debug("Folder Authority synch total count : " + resultCnt);

				// 폴더 산하 보고서 정보를 찾아서 동기화 해줌
				String reports = "";
				int cnt = 0;

				param = null;

				querys = "SELECT REPORT_CODE FROM MTX_REPORT ";

				if( XMatrix.DBMS_NOLOCK )	
					querys += " WITH (NOLOCK) ";

				querys += "WHERE FOLDER_CODE IN ( ? )";
				cloger.core("Authority sync report sql = " + querys);
				cloger.core("Param = '" + folderCode.replace(",", "','") + "'");

				pstmt = connect.prepareStatement(querys);
				pstmt.setString(1,"'" + folderCode.replace(",", "','") + "'");
				queryl = querys;
				result = pstmt.executeQuery();

				while( result.next() )
				{
					if( cnt > 0 )
						reports += "," ;
					reports += result.getString(1);
					cnt ++;
				}

				cloger.debug("Authorit synch report count : " + cnt);

				param = reports.split("\\,");

				resultCnt = 0;

				for (int ii = 0; ii < param.length; ii++)
				{
					// 권한초기화
					m_SchemaParams = mgt.getDeleteSchemaParams(100, m_SQLPARAMS , "", "AUTH_OBJECT_CODE" + DEFS.MTX_ColDelimiterAscii + "OBJECTC_CODE" );

					m_SchemaParams[3] = m_SchemaParams[3].replace(folderCode, param[ii].replace("F0","R0"));
					executeUpdate(connect, "3");

					m_SchemaParams = mgt.getSchemaParams(100, m_DML , m_SQLPARAMS, m_UID );
					m_SchemaParams[3] = m_SchemaParams[3].replace(folderCode, param[ii].replace("F0","R0"));
					resultCnt += executeUpdate(connect, "1");
				}
				cloger.debug("Folder Authority synch total count : " + resultCnt);
			}
		}
		catch (SQLException sqlerror )
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = sqlerror.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010") ;

			cloger.error("MgtBizDAO  setFolderAuthoritySync  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}
		catch (Exception error)
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027") ;

			cloger.error("MgtBizDAO  setFolderAuthoritySync Error : " + error.getMessage());
			throw error;
		}
		finally
		{
			try
			{
				if(result!= null)
					result.close();
				result = null;
			}
			catch (Exception ignore) {}

			try
			{
				if(pstmt != null)
					pstmt.close();
				pstmt = null;
			}
			catch (Exception ignore) {}
		}
	}

	/* Function : setAuthorityClon 권한 복사
	 * 기능 : 기준 대상의 권한을 대상자들에게 복사 
	 * 매개변수 : String 
	 * Return 없음 
	 */
	protected void setAuthorityClon( Connection connect, String flag ) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet result = null;

		String query = null, fromAuth = null, fromMy = null, toMy = null;
		String[] args = null;
		String[] toAuth = null;
		String[] fromMyCodes = null;
		String[] toMyCodes = null;
		int idx = 0;

		try
		{
			// 매개변수 분석 - 기준ID, 대상자 ID 목록
			args = m_SQLPARAMS.split("\\\u001d");
			fromAuth = args[0];
			toAuth = args[1].split("\\\u001f");

			fromMy =  QueryUtil.getData_CodeTreeForw(connect,"MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE","MYDOCUMENT." + fromAuth , "-1");
			fromMyCodes = fromMy.split(",", -1);

			for(int ii = 0 ; ii < toAuth.length ; ii++)
			{
				toMy =  QueryUtil.getData_CodeTreeForw(connect,"MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE","MYDOCUMENT." + toAuth[ii] , "-1");
				toMyCodes = toMy.split(",", -1);

				//기존 권한 삭제
				query = "DELETE FROM MTX_AUTHORITY  WHERE AUTH_SUBJECT_CODE = ? ";

				// 사용자문서 제외
				if("U0".equals(flag))
				{
					query += " AND AUTH_OBJECT_CODE NOT IN (" +  getPlaceholders(toMyCodes.length) + ")" ;

					// 사용자 문서 보고서 제외
					query +=  "  AND AUTH_OBJECT_CODE NOT IN (SELECT REPORT_CODE FROM MTX_REPORT " ;
					if( XMatrix.DBMS_NOLOCK )	
						query += " WITH (NOLOCK) ";
					query += "  WHERE FOLDER_CODE IN (" + getPlaceholders(toMyCodes.length) + ")) " ;
				}

				pstmt = connect.prepareStatement(query);
				idx = 1;
				pstmt.setString(idx++, toAuth[ii]);
				if("U0".equals(flag))
				{
					for( int jj = 0 ; jj < toMyCodes.length ; jj++ )
						pstmt.setString(idx++, toMyCodes[jj]);
					for( int jj = 0 ; jj < toMyCodes.length ; jj++ )
						pstmt.setString(idx++, toMyCodes[jj]);
				}
				pstmt.executeUpdate();
				pstmt.close();

				cloger.core("Delete [" + toAuth[ii] + "]'s authority query : " + query);

				// 권한 INSERT
				query = "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE) ";
				query += " SELECT ? AS AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO, " + QueryUtil.getFunction_Sysdate(XMatrix.DBMS_DBKIND);
				query += "    FROM MTX_AUTHORITY ";

				if( XMatrix.DBMS_NOLOCK )	
					query += " WITH (NOLOCK) ";

				query += " WHERE AUTH_SUBJECT_CODE = ? AND SUBJECT_CODE = ? ";

				// 사용자문서 제외
				if("U0".equals(flag))
				{
					query += "   AND AUTH_OBJECT_CODE NOT IN (" + getPlaceholders(fromMyCodes.length) + ") " ;

					// 사용자 문서 보고서 제외
					query +=  "   AND AUTH_OBJECT_CODE NOT IN (SELECT REPORT_CODE FROM MTX_REPORT " ;
					if( XMatrix.DBMS_NOLOCK )	
						query += " WITH (NOLOCK) ";
					query += "  WHERE FOLDER_CODE IN (" + getPlaceholders(fromMyCodes.length)  +")) " ;
				}

				cloger.core("Insert [" + toAuth[ii] + "]'s authority from [" + fromAuth +"]'s authority   query : " + query);

				pstmt = connect.prepareStatement(query);
				idx = 1;
				pstmt.setString(idx++, toAuth[ii]);
				pstmt.setString(idx++, fromAuth);
				pstmt.setString(idx++, flag);
				if("U0".equals(flag))
				{
					for( int jj = 0 ; jj < fromMyCodes.length ; jj++ )
						pstmt.setString(idx++, fromMyCodes[jj]);
					for( int jj = 0 ; jj < fromMyCodes.length ; jj++ )
						pstmt.setString(idx++, fromMyCodes[jj]);
				}
				
				pstmt.executeUpdate();
				pstmt.close();
			}
		}
		catch (SQLException sqlerror )
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = sqlerror.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010") ;

			cloger.error("MgtBizDAO  setAuthorityClon  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + query);
			throw sqlerror;
		}
		catch (Exception error)
		{
			if(XMatrix.DEBUG > 2 )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027") ;

			cloger.error("MgtBizDAO  setFolderAuthoritySync Error : " + error.getMessage());
			throw error;
		}
		finally
		{
			try
			{
				if(result!= null)
					result.close();
				result = null;
			}
			catch (Exception ignore) {}

			try
			{
				if(pstmt != null)
					pstmt.close();
				pstmt = null;
			}
			catch (Exception ignore) {}
		}
	}	
	
	private String getPlaceholders(int count)
	{
		StringBuilder sb = new StringBuilder();
		for( int ii = 0 ; ii < count ; ii++ )
		{
			if( ii > 0 )
				sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

	/* Function : Finillize
	 * 기능 :  객체 해제
	 * 매개변수 : 없음
	 * Return : 없음
	 */
	protected void Finillize()
	{
		try 
		{
			m_REQ = null;                   // Http 요청 객체
			m_RES = null;                   // Http 응답 객체

			ErrorCode = null;
			ErrorCode = null;
			ErrorMessage = null;
	
			m_Generator = null;
			m_Message = null;
			
			sdformat = null;    // 날짜 포멧 형식
			
			m_CID = null;           // DB CONNECTION ID
			m_UID = null;               // 유저 아이디
			m_SQL = null;               // SQL
			m_SQLPARAMS = null;         // SQL PARAMS(컬럼, 데이타 타입)
			m_SQLPARAM = null;         // SQL PARAMS(컬럼, 데이타 타입)
			m_RTNTYPE = null;           // Return Type ( 1 : JSON )
			
			m_SID = null;               // SQL ID
			
			m_DML = null;               // DML 구분
			m_Module = null;            // Module 구분
			
			m_PAGEPARAM = null;         // Page 정보

			m_SortKey = null;           // Sort Key 정보
			
			m_HttpSession = null;			
		
			m_ATTR1 = null;             // 요청 속성
			m_ATTR2 = null;             // 요청 속성
			m_ATTR3 = null;             // 요청 속성
			
			v_PageParam = null;
					
			m_Contents = null;
			m_Results = null;
			m_ReturnResults = null;

			m_SchemaParams = null;					
		}
		catch(Exception ignore) 
		{
			;
		}
	}
	
}
