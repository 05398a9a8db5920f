package com.gallarel.query.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.DEFS;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class AgentqueryDAO{
	
	protected String ErrorMessage           = null;				/** SQL에러 메시지 처리를 위한 변수 */
	protected Message   m_Message           = new Message();	/** 메시지 처리 객체 선언 */
	protected String    m_UID	    	        = null;				/** 사용자 고유번호(UID) */
	protected static CLoger cloger          = new CLoger();		//System Log
	
	protected boolean      m_IsDebugMode         = false;			//디버그 모드 유무
	
	
	protected void setDbmsInfo(String DBMS_CODE, Connection connect) {

		String                  query = null;		// SQL Query 문
	    PreparedStatement      pstmt  = null;		// PrepareStatement
	    ResultSet              result = null;		// Table Select Recordset
		
		//-----------------------------//
		// Dbms 정보                   //
		//-----------------------------//
		try{

		    query = "SELECT\t  a10.DBMS_CODE \t\t, a10.DBMS_ALIAS_NAME " + 
				    "\t\t, a10.SERVER_CODE \t\t, a10.PRODUCT_NO " +
				    "\t\t, a10.DRIVER_NO \t\t, a10.PROVIDER_NO " +
				    "\t\t, a10.DBMS_SID \t\t, a10.DBMS_UID " +
				    "\t\t, a10.DBMS_OID \t\t, a10.DBMS_PWD " +
				    "\t\t, a10.DBMS_PORT \t\t, a10.DBMS_URL " +
				    "\t\t, a10.DBMS_MIN \t\t, a10.DBMS_MAX " +
				    "\t\t, a10.DBMS_ISCACHE \t\t, a10.DBMS_FAILOVER " +
				    "\t\t, a10.DBMS_PER \t\t, a10.DBMS_NAME " +
				    "\t\t, a10.CLASS_NAME \t\t, a10.CHARSET_FLAG " +
				    "\t\t, a10.CHARSET \t\t, a10.CLIENT_CHARSET " +
				    "\t\t, a10.DBMS_LANG_FALG \t\t, a10.DBMS_LANG_TEXT " +
				    "\t\t, a10.DBMS_TERR_TEXT \t\t, a10.DBMS_DESC " +
				    "\t\t, a10.ATTRIBUTE1 \t\t, a10.ATTRIBUTE2 " +
				    "\t\t, a10.OWNER_CODE        , a20.SERVER_IPADDR " +
				    "\t\t, a30.CLASS_NAME CLASSNAME2 " +
					" FROM\tMTX_DBMS a10 ";
			
		    //--DBMS Lock 사용시
			if (XMatrix.DBMS_NOLOCK  == true)	query += " WITH (NOLOCK) ";
			
			query += "\t\tinner join\tMTX_SERVER a20 ";
			
			//--Server Lock 사용시
			if (XMatrix.DBMS_NOLOCK  == true)	query += " WITH (NOLOCK) ";
			
			
			query += " \t\ton\t(a10.SERVER_CODE = a20.SERVER_CODE) " +
					 "\t\tleft outer join\t\tMTX_DBMS a30 ";
					 
			//--DBMS Lock 사용시
			if (XMatrix.DBMS_NOLOCK  == true)	query += " WITH (NOLOCK) ";
			
					
			query += "\t\ton\t(a10.ATTRIBUTE1 = a30.DBMS_CODE)  WHERE a10.DBMS_CODE = ? ";
			
			cloger.core("SQL = " + query);

		    pstmt = connect.prepareStatement(query);
		    pstmt.setString(1,DBMS_CODE);
		    result = pstmt.executeQuery();
		    
  		    HashMap<String,String> hmap = XMatrix.DBMS_DBMap;
		    StringBuffer sb = new StringBuffer();
		    
		    while(result.next()){
		    								
		    	sb.append(result.getString("DBMS_ALIAS_NAME"))		/*-- 0  DBMS Name */ 
		    		.append("|").append(result.getString("SERVER_CODE"))	/*-- 1  Server Code */
					.append("|").append(result.getInt("PRODUCT_NO"))	/*-- 2  Product No   */
					.append("|").append(result.getInt("DRIVER_NO"))		/*-- 3  Driver No   */
					.append("|").append(result.getInt("PROVIDER_NO"))	/*-- 4  Provider No */
					.append("|").append(result.getString("DBMS_SID"))	/*-- 5  DBMS SID */
					.append("|").append(result.getString("DBMS_UID"))	/*-- 6  DBMS User ID */
					.append("|").append(result.getString("DBMS_OID"))	/*-- 7  DBMS Owner ID */
					.append("|").append(result.getString("DBMS_PWD"))	/*-- 8  DBMS Password */
					.append("|").append(result.getInt("DBMS_PORT"))		/*-- 9  DBMS Port No */
					.append("|").append(result.getString("DBMS_URL"))	/*-- 10  Connect URL */
					.append("|").append(result.getInt("DBMS_MIN"))		/*-- 11  JDBC Pool 최소값 */
					.append("|").append(result.getInt("DBMS_MAX"))		/*-- 12  JDBC Pool 최대값 */
					.append("|").append(result.getString("DBMS_ISCACHE"))		/*-- 13  JDBC Cache 사용 */
					.append("|").append(result.getString("DBMS_FAILOVER"))		/*-- 14  Failover 사용 */
					.append("|").append(result.getString("DBMS_PER"))	/*-- 15 DBMS Server's Timeout */
					.append("|").append(result.getString("DBMS_NAME"))/*-- 16  DBMS Server Name */
					.append("|").append(result.getString("CLASS_NAME"));/*-- 17  CLASS Name Info */
	
					if (Util.isEmptynull(result.getString("CHARSET_FLAG")) == true)
						sb.append("|").append("0");			/*-- 18  Charset 선언 여부(false, true)  */
					else
						sb.append("|").append(result.getString("CHARSET_FLAG")); /*-- 18  Charset 선언 여부(false, true) */
						
					sb.append("|").append(result.getString("CHARSET"))			/*-- 19  Charset Set */
					.append("|").append(result.getString("CLIENT_CHARSET"))	/*-- 20  Client Charset Set */
					.append("|").append(result.getString("DBMS_LANG_FALG"))	/*-- 21  LNS Langs Flag */
					.append("|").append(result.getString("DBMS_LANG_TEXT"))	/*-- 22  DBMS Langs" */
					.append("|").append(result.getString("DBMS_TERR_TEXT"))	/*-- 23  DBMS Territory */
					.append("|").append(result.getString("DBMS_DESC"));		/*-- 24  DBMS Exception Msg.  */
							
					if (Util.isEmptynull(result.getString("ATTRIBUTE1")) == true){
						if (XMatrix.DBMS_JDBCPOOLUSE == true){
							sb.append("|1");						/*-- 25  JDBC Pool 사용 여부(true,false) */
						}
						else{
							sb.append("|0");						/*-- 25  JDBC Pool 사용 여부(true,false) */
						}
					}
					else{
						sb.append("|").append(result.getString("ATTRIBUTE1"));	
					}
		
					sb.append("|").append(result.getString("ATTRIBUTE2"))	/*-- 26 Attribute2 값 */
					.append("|").append(result.getString("OWNER_CODE"))		/*-- 27 Owner Code 값 */
					.append("|").append(result.getString("SERVER_IPADDR"))	/*-- 28 DBMS Server IP */
					.append("|").append(result.getString("CLASSNAME2"));	/*-- 29 CLASS Name infor Attribute 1이 있는 경우 */
						

					String DBMS_FAILOVER = Util.ifnull(result.getString("DBMS_FAILOVER"),"0");
					String DBMS_DESC = Util.ifnull(result.getString("DBMS_DESC"),"");
					
					if (!DBMS_FAILOVER.equals("1") || DBMS_DESC.indexOf("[[AUTO_RECONNECT]]") <= -1 ){
						sb.append("|").append("0");								/*-- 30 AUTO_RECONNECT (false, true) */
					}
					else{
						sb.append("|").append("1");
					}
					
					sb.append("|0");													/*-- 31 WAS_USING(사용 빈도수) */
										
				    hmap.put(DBMS_CODE, sb.toString());
				    sb.setLength(0);								/*-- StringBuffer clear */
					
		    }//--end while -----
		    
		    
		    if(result != null)	result.close();
		    if(pstmt != null)   pstmt.close();			
		
		}catch(Exception ex){
			if(XMatrix.DEBUG <= 2 && !m_IsDebugMode)
				ErrorMessage = m_Message.getMessage("ERR02027");		//Error Message
			else
				ErrorMessage = ex.getMessage();
				
			cloger.error("AgentqueryDAO setDbmsInfo  Error : " + ex.getMessage());
			cloger.error(ex);
			
		} finally {
			try { if (result != null) result.close(); result	= null; } catch (Exception ignored) {}
			try { if (pstmt != null) pstmt.close(); pstmt	= null; } catch (Exception ignored) {}
		}

	}

	
	protected String setDynamicSql(String SQL, String PARAM) throws Exception{
		
		cloger.debug("AgentqueryDAO.setDynamicSql start ");
		
		String          keyword = null;
		
		try{
			String sql = SQL;
			String param = PARAM;
			String tmp = "";
			
			//--SQL문 안의 "?" Parameter 선언을 :S 로 치환한 뒤 변수 패턴 추출
			tmp = Util.replacePatternToOther(sql, "[\\?]", ":S", false);
			tmp = Util.getPatternFromSrc(tmp,"[\\:][S|N|L|T|V][L|R|F]{0,1}","|");
			
			//--문자열상의 특정문자열 Token 처리
			String[] vars       = tmp.split("\\|");		//SQL 문 안의 :문자 변환 변수
			String[] sqlparams  = param.split("\\|");	//Parameter 변수
			
			int paramCnt        = vars.length;

			for(int ii = 0; ii < paramCnt; ii++){

				if(vars[ii].equals(":VF")){

					for(int jj = 0; jj < sqlparams.length; jj++){

						if(jj == ii-1){
							
							char[] sqlArray = null;
							keyword			 = "";

							sqlArray = sql.toCharArray();
							
							for(int kk = 0; kk < sqlArray.length; kk++){

								if(keyword.trim().indexOf(":VF") > -1){
									
									String paramTmp = null;

									if(Util.isEmpty(sqlparams[jj]) == false)
										paramTmp = "'" + sqlparams[jj].replace("'", "''").replace(",", "','") + "'";
									else
										paramTmp = "' '";
									
									sql = sql.substring(0,kk-3) + paramTmp + sql.substring(kk);

									if(jj == 0)
										param = param.replace(sqlparams[jj] + "|", "");
									else
										param = param.replace("|"+sqlparams[jj], "");
									
									break;
								}
								
								keyword = keyword + sqlArray[kk];

								if(keyword.length() > 6 || sqlArray[kk] == ' ' || sqlArray[kk] == '\t' || sqlArray[kk] == '\r' || sqlArray[kk] == '\n' || sqlArray[kk] == '(')
									keyword = "";
							}// end for
						}// end if
					}// end for
				}// end if
			}// end for


			return sql + DEFS.MTX_RecDelimiterAscii + param;
			
		}catch(Exception ex){
			throw ex;
			
		}
	}// end setDynamicSql() -
	
	
	protected void setUserDeleteExec(Connection connect, String USER_CODE) {
		
		cloger.debug("AgentqueryDAO.setUserDeleteExec   UserCode :" + USER_CODE);
		
	    PreparedStatement             pstmt  = null;		// PrepareStatement
	    ResultSet                     result = null;		// Table Select Record Set

	    String querys =  null;
	    String queryl =  null;
	    String folders = null;
	    String fPath = null;
	    String rCode  = "";
	    String rCodes = null;
	    String rPath = null;
	    int dCnt	  = 0;

	    try{
	    	
	    	//사용자 폴더 -------------------------------------------//
	    	
	    	//-- 사용자 및 하위 폴더 정보 구하기
    		folders = "'" + QueryUtil.getData_CodeTreeForw(connect, 
	    			"MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", 
	    			"MYDOCUMENT." + USER_CODE, "-1").replace(",", "','") + "'";
    		//-- 사용자 폴더 삭제
	    	dCnt = QueryUtil.setRemoveExecute(connect, "MTX_FOLDER", "FOLDER_CODE", folders, "C");
	    	cloger.debug("MTX_FOLDER  Delete count : " + dCnt);
	    	
	    	
	    	//-- 사용자 권한 -------------------------------------------//
	    	//-- 사용자 권한 삭제
    		dCnt = QueryUtil.setRemoveExecute(connect, "MTX_AUTHORITY", "AUTH_SUBJECT_CODE", USER_CODE, "C");
	    	cloger.debug("MTX_AUTHORITY  Delete count : " + dCnt);
	    	
	    	
	    	//-- 사용자 그룹 -------------------------------------------//
	    	//-- 사용자 그룹 삭제
    		dCnt = QueryUtil.setRemoveExecute(connect, "MTX_GROUP_LINK", "USER_CODE", USER_CODE, "C");
	    	cloger.debug("MTX_GROUP_LINK  Delete count : " + dCnt);
	    	
	    	
	    	//-- 사용자 -------------------------------------------//
	    	//-- 사용자 삭제
    		dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER", "USER_CODE", USER_CODE, "C");
	    	cloger.debug("MTX_USER  Delete count : " + dCnt);
	    	
	    	dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER_AUTH_GROUP", "USER_CODE", USER_CODE, "C");
	    	cloger.debug("MTX_USER_AUTH_GROUP  Delete count : " + dCnt);
	    	
	    	dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER_AUTH_GROUP_DETAIL", "USER_CODE", USER_CODE, "C");
	    	cloger.debug("MTX_USER_AUTH_GROUP_DETAIL  Delete count : " + dCnt);
	    	
	    	dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER_MAIL", "USER_CODE", USER_CODE, "C");
	    	cloger.debug("MTX_USER_MAIL  Delete count : " + dCnt);
	    	
	    	
	    	//-- 레포트 및 경로 삭제 -------------------------------------------//
	    	querys =  "SELECT REPORT_CODE, REPORT_PATH FROM MTX_REPORT ";

			//--Report Lock 사용시
			if (XMatrix.DBMS_NOLOCK  == true)	querys += " WITH (NOLOCK) ";

	    	querys += "WHERE FOLDER_CODE IN (" + folders + ") ";

	    	//UID 공백 제거
		    if (m_UID != null)    m_UID = m_UID.trim();

		    cloger.core("Reports Infor search  Qeury = " + querys);
			cloger.core("Param = " + folders);
		    
	    	int cnt = 0;

	    	//PreparedStatement
		    pstmt = connect.prepareStatement(querys);
		    
		    queryl = querys;
		    
		    //Query
		    result = pstmt.executeQuery();

		    while(result.next()){
		    	
		    	if (cnt > 0) rCode += ",";

		    	rCode += result.getString(1);

		    	cnt++;
		    	
		    }
		    
	    	cloger.debug("result count= " + cnt);
		    
		    if (result != null) result.close();
		    if (pstmt != null)  pstmt.close();
		    
		    if (cnt > 0){
		    
			    rCodes = "'" + rCode.replace(",", "','") + "'";
		    	String[] codes = rCode.split("\\,");

	    	    querys = "SELECT FOLDER_PATH FROM MTX_FOLDER ";

				//--DBMS Lock 사용시
				if (XMatrix.DBMS_NOLOCK  == true)	querys += " WITH (NOLOCK) ";

	    	    querys += "  WHERE FOLDER_CODE = ? ";
	    				   
		    	
		    	queryl = querys;	    	
		    	
				//-- 레포트 파일 삭제
		    	for(int ii = 0; ii < codes.length; ii++){
	
			    	pstmt = connect.prepareStatement(querys);
				    pstmt.setString(1, codes[ii]);
					result = pstmt.executeQuery();
	
					if (result.next()){
	
						fPath = result.getString(1);
	
						if (Util.isEmpty(fPath))
							fPath = codes[ii];
	
					}
	
					fPath = fPath.replace("/", File.separator);
					
					//-- 파일 삭제
					cloger.deleteFile(XMatrix.PATH_REPORTPATH+File.separator+fPath);
					
					if (result != null) result.close();
					if (pstmt != null) pstmt.close();
					
		    	}//end for ---------------
				

		    	//-- MTX_CATS_REPORT 정보 삭제 -------------------------------------------//
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_CATS_REPORT", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_FOLDER  Delete count : " + dCnt);
    		    
    		    
		    	//-- 레포트 본문 개시판 -------------------------------------------//
    		    querys = "SELECT FILE_NAME FROM MTX_CM_LIST ";

				//--Report Lock 사용시
				if (XMatrix.DBMS_NOLOCK  == true)	querys += " WITH (NOLOCK) ";

		    	querys += " WHERE REPORT_CODE = ? AND DEL_FLAG = 'N'";
		    	
		    	queryl = querys;
		    	
				//-- 레포트 본문 게시판 파일 삭제
		    	for(int ii = 0; ii < codes.length; ii++){
	
			    	pstmt = connect.prepareStatement(querys);
				    pstmt.setString(1, codes[ii]);
					result = pstmt.executeQuery();
	
					if (result.next()){
	
						rPath = result.getString(1);
	
						if (Util.isEmpty(rPath))
							rPath = codes[ii];
					}
	
					rPath = rPath.replace("/", File.separator);
						
					cloger.deleteFile(XMatrix.PATH_REPORTPATH+ File.separator + "cm" + File.separator + rPath);
					
					if (result != null) result.close();
					if (pstmt != null) pstmt.close();
					
		    	}//end for ---------------
		    	
				//-- 레포트 본문 게시판 삭제 -------------------------------------------//
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_CM_LIST", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_CM_LIST  Delete count : " + dCnt);

		    	
				//-- META 정보 삭제 -------------------------------------------//
    		    
    		    //-- 통합메타 분석 FIELD 정보 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_FIELD", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_D_FIELD  Delete count : " + dCnt);

    		    //-- 통합메타 분석 FIELD 정보 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_FIELD", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_D_FIELD  Delete count : " + dCnt);

    		    //-- 통합메타 분석 LINK 정보 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_LINK", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_D_LINK  Delete count : " + dCnt);
    		    
    		    //-- 통합메타 분석 TABLE 정보 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_TABLE", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_D_TABLE  Delete count : " + dCnt);
    		    
    		    //-- 통합메타 분석 레포트 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_REPORT", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_REPORT  Delete count : " + dCnt);
    		    
    		    //-- 통합메타 분석 컬럼 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_R_FIELD", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_R_FIELD  Delete count : " + dCnt);
    		    
    		    //-- 메타 참조 보고서 정보 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_USE_REPORT", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_USE_REPORT  Delete count : " + dCnt);
    		    
    		    
				//-- 레포트 기타 정보 삭제 -------------------------------------------//
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_PROPERTY", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_PROPERTY  Delete count : " + dCnt);
    		    
				//-- 레포트 기본 정보 삭제 -------------------------------------------//
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_REPORT", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_REPORT  Delete count : " + dCnt);
    		    
				//-- SQL 정보 삭제 -------------------------------------------//
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_SQL  Delete count : " + dCnt);
    		    
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL_COLUMN", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_SQL_COLUMN  Delete count : " + dCnt);
    		    
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL_PARAM", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_SQL_PARAM  Delete count : " + dCnt);
    		    
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL_REPORT", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_SQL_REPORT  Delete count : " + dCnt);
		    	
		    }//end if ----------------
		    
		}catch(SQLException sqlex){
			
			if(XMatrix.DEBUG <= 2 && !m_IsDebugMode)
				ErrorMessage = m_Message.getMessage("ERR04010");
			else
				ErrorMessage = sqlex.getMessage();
				
			cloger.error("MgtBizDAO  setRemoveUserInfo  SQL Error : " + sqlex.getMessage() + "\n  Query : " + queryl);
			
		}catch(Exception ex){
			
			if(XMatrix.DEBUG <= 2 && !m_IsDebugMode)
				ErrorMessage = m_Message.getMessage("ERR02027");
			else
				ErrorMessage = ex.getMessage();
				
			cloger.error("MgtBizDAO  setRemoveUserInfo Error : " + ex.getMessage());
			
		} finally{
			try { if (result != null)   result.close(); result   = null; } catch (Exception ex) { }
			try { if (pstmt  != null)   pstmt.close();   pstmt   = null; } catch (Exception ex) { }
		}
			
	}

}
