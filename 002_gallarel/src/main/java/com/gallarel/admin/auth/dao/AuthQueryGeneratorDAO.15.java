package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Builds the filtered query for the authority tree. It reads the subject, search-term and
 * authority-state fields, which must be set before the call. All SQL is built by string
 * concatenation, so values from query results and from m_OJCode and m_Object go through
 * escapeLiteral before they are placed inside quotes.
 */
public class AuthQueryGeneratorDAO {
	
	protected String m_SQL = null;
	protected String m_Object = null;          // 객체 전체코드
	protected String m_OJCode = null;          // 객체 코드
	
	protected String v_Subject = null;         // 주체구분
	protected String v_SJCode = null;          // 주체코드
	
	/**
	 * "true" keeps rows with AUTHORITY_NO > 0, and "false" keeps rows where it is 0 or NULL. Any
	 * other value, null included, adds no authority condition.
	 */
	protected String v_AuthFlag = null;         // 권한 검색 상태 [ 미부여 , 권한있음 ]
	
	/**
	 * Product numbers 14 and 15 leave out the double quotes around the CODE and NAME column names.
	 */
	protected int v_ProductNo = 1;
	
	protected boolean m_IsPostgresBased = false;
	
	protected static CLoger cloger = new CLoger();
	
	/**
	 * 해당 메소드는 조직도, 사용자 선택 시 매개변수로 들어온 쿼리 결과에서 
	 * 선택된 조직, 사용자 정보가 필요한 리스트는 여기서 추가로 구분하여 보여줌
	 * 
	 * sql 쿼리 결과에 포함된 조, 사 코드/이름을 활용하여 이 쿼리의 구조를 변경함
	 * 
	 * 디버깅하여 해당 메소드에 들어오는 sql과 실행 결과가 이해되지 않더라도
	 * 테스트, 확인 방법과 화면에서 이루어진 기능 중 해당 메소드에서 참고할 수 있는 부분은 위와 같으니 꼭 참고.
	 * 
	 * + 가급적 수정하는 일이 없도록 하자. 
	 */
	protected String getSQLResourceAuthTreeFilter(Connection connect , String sql ) throws Exception 
	{
		// Overwrites m_SQL and returns it. The sql argument must expose CODE, NAME, AUTHORITY_NO
		// and SUBJECT_CODE. Where rows from MTX_ORG or MTX_USER are unioned in, its columns must
		// also line up by position with CODE, NAME, AUTHORITY_NO, SUBJECT_CODE, PARENT_CODE.
		cloger.debug("AuthQueryGenereatorDAO.getSQLResourceAuthTreeFilter start ");
		
		PreparedStatement pstmt=null;
		Statement stmt=null;
		ResultSet result=null;
		
		String  query=null;
		String orgs = "";
		
		String  orgCode=null;
		String  groupCode=null;
		String keyWrod = "\"";
		
		try
		{
			if( v_ProductNo == 14 | v_ProductNo == 15 ){
				keyWrod="";
			}
			
			// The 1=2 seed returns no rows but fixes the column list. Every later piece can then
			// start with UNION, and a search with no matches yields an empty result of the same
			// shape.
			m_SQL = "SELECT TMP.* FROM ( " +sql+ ") TMP WHERE 1=2";
			// With no subject chosen, users, organisations and groups are all collected.
			if(Util.isEmpty(v_Subject)) {
				query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+" , TMP.SUBJECT_CODE FROM ( "+ sql +" ) TMP WHERE 1=1 ";
				
				if("true".equals( v_AuthFlag ) ) {
					query += "  AND TMP.AUTHORITY_NO > 0  ";
				}else if("false".equals( v_AuthFlag )) {
					query += "  AND ( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) ";
				}
				
				if(!Util.isEmpty(v_SJCode)) {
					// 따옴표는 SQL 문자열 리터럴용으로 이스케이프
					String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
					query += " AND  ( ";
					for(int ii=0;ii<tmp.length-1;ii++) {
						if(ii>0) {
							query += " OR ";
						}
						if( Util.isEmpty( tmp[ii] ) ){
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
						}else{
							// Underscore is a single-character LIKE wildcard, so it is escaped
							// with @ and ESCAPE '@' is declared. For example, "a_b" becomes
							// "a@_b".
							if( Util.isPatternInString( tmp[ii] , "[_]+") ) {
								String tt=tmp[ii].replace("_","@_");
								query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tt+"%' ESCAPE '@' ";
							}else {
								query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
							}
						} 
					}
					query += " ) ";
				}
				
				cloger.core( "UserOrg filter query search all : "+query );
				
				stmt = connect.createStatement();
				result = stmt.executeQuery(query);
				
				String ucode="",ocode="",gcode="";
				String tsql=null ;
				String tmpFlag=null;
				String tmpCd=null;
				int ucnt=0,ocnt=0,gcnt=0;
				int ucnt1=0;
				
				while(result.next()) 
				{
					// Column 1 is CODE and column 2 is SUBJECT_CODE, following the select list
					// built above.
					tmpFlag = result.getString(2);
					tmpCd = escapeLiteral(result.getString(1));
					
					if("U0".equals(tmpFlag)) {
						
						if(ucnt>0) ucode +=",";
						ucode += "'" + tmpCd + "'";
						ucnt++;
						
						// Codes are flushed in batches of 1000, so no IN list grows past 1000
						// entries. Each full batch becomes its own UNION branch, and the list then
						// starts empty again.
						if(ucnt==1000)
						{
							if(ucnt1>0)
								tsql += " UNION ";
							
							tsql = " SELECT ORG_CODE FROM MTX_USER  WHERE USER_CODE IN ("+ucode+") GROUP BY ORG_CODE ";
							
							m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
							m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ucode+") AND  TMP.SUBJECT_CODE = 'U0' ";
							ucode="";
							ucnt = 0;
							ucnt1++;
						}
						
					} else if("O0".equals(tmpFlag)) {
						
						if(ocnt>0 || !Util.isEmpty(ocode)){
							ocode+=",";
						}
						ocode += "'" + tmpCd + "'";
						ocnt++;
						if(ocnt==1000)
						{
							m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
							m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ocode+") AND  TMP.SUBJECT_CODE = 'O0' ";
							ocode="";
							ocnt = 0;
						}
						
					} else if("G0".equals(tmpFlag)) {
						
						if(gcnt>0) gcode +=",";
						gcode += "'"+tmpCd+"'";
						gcnt++;
						if(gcnt==1000)
						{
							m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
							m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+gcode+") AND  TMP.SUBJECT_CODE = 'G0' ";
							gcode="";
							gcnt = 0;
						}
					}
				}
				
				result.close();
				stmt.close();
				
				// The partial batch left after the loop is flushed the same way. tsql is set here
				// so the users' organisations can be fetched below.
				if(ucnt > 0) {
					if(ucnt1>0)
						tsql += " UNION ";
					
					tsql = " SELECT ORG_CODE FROM MTX_USER  WHERE USER_CODE IN ("+ucode+") GROUP BY ORG_CODE ";
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ucode+") AND  TMP.SUBJECT_CODE = 'U0' ";
					ucode=null;
					ucnt = 0;
				}
				
				if(ocnt>0) 
				{
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ocode+") AND  TMP.SUBJECT_CODE = 'O0' ";
					
					// The result is handled as a comma-separated code list. With codes A,B it
					// becomes A','B, and the quotes below turn that into IN ('A','B'). An empty
					// result falls back to 'DEFAULT', so the IN list is never empty.
					String orgTmp = QueryUtil.getData_CodeTreeRev( connect ,"MTX_ORG","ORG_CODE","PARENT_ORG_CODE" ,  ocode , "-1" );
					
					if( Util.isEmpty( orgTmp )  )
					{
						orgTmp="DEFAULT";
					}
					else
					{
						orgTmp = escapeLiteral(orgTmp).replace(",","','") ;
					}
					
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ('"+orgTmp+"') AND  TMP.SUBJECT_CODE = 'O0' ";
					
					ocode=null;
					ocnt = 0;
				}
				
				if(gcnt>0) 
				{
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+gcode+") AND  TMP.SUBJECT_CODE = 'G0' ";
					gcode=null;
					gcnt = 0;
				}
				
				// tsql is non-null only if at least one user code was collected.
				if(!Util.isEmpty(tsql))
				{
					stmt = connect.createStatement();
					result = stmt.executeQuery(tsql);
					
					orgs="";
					while(result.next()) 
					{
						if(!Util.isEmpty(orgs)) orgs +=",";
						// The returned text is placed into IN (...) unchanged, so it must already
						// be a quoted, comma-separated list.
						orgs += getOrgTreeCodeFromOrg(connect, result.getString(1));
						
						ocnt++;
						if(ocnt==1000)
						{
							m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
							m_SQL +=  "        WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
							orgs=""; ocnt = 0;
						}
					}
			
					if(ocnt>0) {
						m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
						m_SQL +=  "        WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
					}
					
					result.close();	
					stmt.close();	
				}
			}//Subject가 유저일 때
			else if("U0".equals(v_Subject)) {
				
				query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+" , TMP.SUBJECT_CODE FROM ( "+ sql +" ) TMP WHERE 1=1 ";
				
				if("true".equals( v_AuthFlag ) ) {
					query += "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'U0' ";
				}else if("false".equals( v_AuthFlag )) {
					query += "  AND ( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'U0' ";
				}
				
				if(!Util.isEmpty( v_Subject )) {
					query += "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
				}
				
				if(!Util.isEmpty(v_SJCode)) {
					query += "  AND TMP.SUBJECT_CODE = 'U0' AND  ( ";
					String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
					
					for(int ii=0;ii<tmp.length-1;ii++) {
						if(ii>0) {
							query += " OR ";
						}
						if( Util.isEmpty( tmp[ii] ) ){
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
						}else{
							if( Util.isPatternInString( tmp[ii] , "[_]+") ) {
								 String tt = tmp[ii].replace("_","@_");
								 query += " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
							}else {
								 query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
							}
						}
					}
					query += " ) ";
				}
				
				cloger.core( "UserOrg filter query search user : "+query );
				
				stmt = connect.createStatement();
				result = stmt.executeQuery(query);
				
				String ucode="";
				String tsql=null ;
				String tmpCd=null;
				
				int ucnt=0,ocnt=0;
				int ucnt1=0;
				while(result.next()) 
				{
					tmpCd = escapeLiteral(result.getString(1));
					if(ucnt>0) ucode +=",";
					ucode += "'" + tmpCd + "'";
					ucnt++;
					
					if(ucnt==1000)
					{
						if(ucnt1>0)
							tsql += " UNION ";
						
						tsql = " SELECT ORG_CODE FROM MTX_USER  WHERE USER_CODE IN ("+ucode+") GROUP BY ORG_CODE ";
						
						m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
						m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ucode+") AND  TMP.SUBJECT_CODE = 'U0' ";
						ucode="";
						ucnt = 0;
						ucnt1++;
					}
				}
				
				result.close();
				stmt.close();
				
				if(ucnt > 0)  
				{
					if(ucnt1>0)
						tsql += " UNION ";
					
					tsql = " SELECT ORG_CODE FROM MTX_USER  WHERE USER_CODE IN ("+ucode+") GROUP BY ORG_CODE ";
					
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ucode+") AND  TMP.SUBJECT_CODE = 'U0' ";
					
					ucode=null;
					ucnt = 0;
				}
				
				if(!Util.isEmpty(tsql))
				{
					// These organisation rows use the same five columns as the tree query, so they
					// can be unioned with it.
					String oSql = "SELECT O.ORG_CODE AS \"CODE\", O.ORG_NAME AS \"NAME\", A.AUTHORITY_NO, ";
					
					// On PostgreSQL the literal is cast to TEXT so the column has a definite type
					// in the UNION.
					if( m_IsPostgresBased ){
						oSql +=" CAST('O0' AS TEXT) AS SUBJECT_CODE, ";
					}		
					else{
						oSql +=" 'O0' AS SUBJECT_CODE, ";
					}	
					
					oSql += " O.PARENT_ORG_CODE  AS PARENT_CODE   FROM MTX_ORG O LEFT OUTER JOIN MTX_AUTHORITY A " +
							 " ON ( A.AUTH_SUBJECT_CODE = O.ORG_CODE AND A.SUBJECT_CODE = 'O0'    AND A.AUTH_OBJECT_CODE = '"+ escapeLiteral(m_OJCode)+"' " +
							 "   AND A.OBJECT_CODE = '"+escapeLiteral(m_Object)+"' ) " ;
					
					stmt = connect.createStatement();
					result = stmt.executeQuery(tsql);
					orgs="";
					
					String tmp="";
					int tCnt = 0;
					int rowCnt=0;
							
					while(result.next()) 
					{
						tmp = getOrgTreeCodeFromOrg(connect, result.getString(1));
						
						if(ocnt>0) orgs +=",";
						
						// From the second organisation on, the ,'DEFAULT','-1' pair is removed, so
						// it appears only once in the list.
						if( rowCnt>0 ) tmp = tmp.replace(",'DEFAULT','-1'","");
						// ocnt counts codes, not rows, because one organisation can add several. A
						// flush happens once the count passes 980. For example, 975 codes plus a
						// row of 10 gives 985 and triggers a flush.
						tCnt = tmp.split( "\\," ).length;
						
						orgs += tmp;
						ocnt += tCnt;

						if(ocnt>980)
						{
							m_SQL += " UNION  SELECT TMP.* FROM ( "+oSql+") TMP  ";
							m_SQL +=  "        WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
							orgs=""; ocnt = 0;
						}
						rowCnt++;
					}
					
					if(ocnt>0) {
						m_SQL += " UNION  SELECT TMP.* FROM ( "+oSql+") TMP  ";
						m_SQL +=  "        WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
					}
					
					result.close();	
					stmt.close();	
				}	
				result.close();
				stmt.close();
			}//Subject가 조직일 때
			else if("O0".equals(v_Subject)) {
				query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+", TMP.SUBJECT_CODE FROM ( "+ sql + " ) TMP  WHERE 1 = 1  ";
				
				if("true".equals( v_AuthFlag ) ) {
					query += "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'O0' ";
				}else if("false".equals( v_AuthFlag )) {
					query += "  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'O0' ";
				}
				
				if(!Util.isEmpty(v_Subject)) {
					query += "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
				}
				
				if(!Util.isEmpty(v_SJCode)) {
					query += "  AND TMP.SUBJECT_CODE = 'O0' AND  ( ";
					String[] tmp = ( v_SJCode.replace("'", "''") + ",@" ).split("\\,");
					
					for(int ii=0;ii<tmp.length-1;ii++) {
						if(ii>0) 
							query += " OR ";
						
						if( Util.isEmpty( tmp[ii] ) ){
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
						}else{
							if( Util.isPatternInString( tmp[ii] , "[_]+") ) {
								String tt = tmp[ii].replace("_","@_");
								query += " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
							}else {
								query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
							}
						}
					}
					query += " ) ";
				}
				cloger.core( "Org filter query search org : "+query );
				
				stmt = connect.createStatement();
				result = stmt.executeQuery(query);
				
				// With search terms, each matched organisation adds one branch holding its tree
				// codes. Without terms, every O0 row of sql is taken.
				if(!Util.isEmpty(v_SJCode)) {
					while(result.next()) 
					{

						m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
	
						orgCode = result.getString(1);
						
						orgs = getOrgTreeCodeFromOrg(connect, orgCode);
						
						m_SQL += "        WHERE  TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
					}
				}else {//그냥 all 누름
					m_SQL += " UNION ALL SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL +=  "        WHERE  TMP.SUBJECT_CODE = 'O0'  ";
				}
				result.close();
				stmt.close();
			}//Subject가 그룹일 때
			else if("G0".equals(v_Subject)) {
				
				query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+", TMP.SUBJECT_CODE FROM ( "+ sql + " ) TMP  WHERE 1 = 1  ";
				
				if("true".equals( v_AuthFlag ) ) {
					query += "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'G0' ";
				}else if("false".equals( v_AuthFlag )) {
					query += "  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'G0' ";
				}
				
				if(!Util.isEmpty(v_Subject)) {
					query += "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
				}
				
				if(!Util.isEmpty(v_SJCode)) {
					query += "  AND TMP.SUBJECT_CODE = 'G0' AND  ( ";
					String[] tmp = ( v_SJCode.replace("'", "''") + ",@" ).split("\\,");
					
					for(int ii=0;ii<tmp.length-1;ii++) {
						if(ii>0) 
							query += " OR ";
						if( Util.isEmpty( tmp[ii] ) ){
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
						}else{
							if( Util.isPatternInString( tmp[ii] , "[_]+") ) {
								String tt = tmp[ii].replace("_","@_");
								query += " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
							}else {
								query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
							}
						}
					}
					query += " ) ";
				}
				cloger.core( "Org filter query search group : "+query );
				
				stmt = connect.createStatement();
				result = stmt.executeQuery(query);
				
				while(result.next()) 
				{
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					
					groupCode = escapeLiteral(result.getString(1));
					orgs = getOrgTreeCodeFromOrg(connect, orgCode);
						
					// Adds one branch per matched group, matched by exact code.
					m_SQL +=  "        WHERE  TMP."+keyWrod+"CODE"+keyWrod+" = '"+groupCode+"' AND  TMP.SUBJECT_CODE = 'G0'  ";
				}
				result.close();
				stmt.close();
			}//Subject가 조직+사용자일 때
			else if("OU".equals(v_Subject))
			{
				query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+", TMP.SUBJECT_CODE FROM ( "+ sql + " ) TMP  WHERE 1 = 1  ";
				
				if("true".equals( v_AuthFlag ) ) {
					query += "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'O0' ";
				}else if("false".equals( v_AuthFlag )) {
					query += "  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'O0' ";
				}
				
				if(!Util.isEmpty(v_SJCode)) {
					query += "  AND TMP.SUBJECT_CODE = 'O0' AND  ( ";
					String[] tmp = ( v_SJCode.replace("'", "''") + ",@" ).split("\\,");
					
					for(int ii=0;ii<tmp.length-1;ii++) {
						if(ii>0) query += " OR ";
						if(Util.isEmpty( tmp[ii] )){
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
						}else{
							if( Util.isPatternInString( tmp[ii] , "[_]+") ) {
								String tt = tmp[ii].replace("_","@_");
								query += " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
							}
							else {
								query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
							}
						}
					}
					query += " ) ";
				}
				cloger.core( "[OU] Org filter query search org : "+query );
					
				stmt = connect.createStatement();
				result = stmt.executeQuery(query);
				
				String  subOrgs = "";
				String  subOrg = "";
				
				int cnt=0;
				while(result.next()) 
				{
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					orgCode = result.getString(1);
					orgs = getOrgTreeCodeFromOrg(connect, orgCode);
					m_SQL +=  "        WHERE  TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
					// The result is read as a comma-separated list of codes and turned into a
					// quoted list for the IN clauses below.
					subOrg = QueryUtil.getData_CodeTreeForw( connect ,"MTX_ORG","ORG_CODE","PARENT_ORG_CODE" ,  orgCode , "," );
					
					if( cnt > 0 ) subOrgs +=",";
					
					if( !Util.isEmpty( subOrg ) ){
						subOrgs += "'" + escapeLiteral(subOrg).replace(","  , "','"  ) +"'";
					}
					cnt++;
				}
						
				// The '' value keeps the IN lists below syntactically valid when nothing was
				// found.
				if( Util.isEmpty( subOrgs ) ) subOrgs= "''";
				
				result.close();	
				stmt.close();	
				
				// Adds the child organisations whose parent is in subOrgs, and below that, the
				// users belonging to those organisations. Each row carries its authority on
				// m_OJCode and m_Object.
				m_SQL += "UNION ALL   ";
				m_SQL += "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME  AS \"NAME\", B.AUTHORITY_NO, ";
					
					
				if( m_IsPostgresBased ){
					m_SQL +=" CAST('O0' AS TEXT) AS SUBJECT_CODE ";
				}		
				else{
					m_SQL +=" 'O0' AS SUBJECT_CODE ";
				}
			
				m_SQL += ", A.PARENT_ORG_CODE AS PARENT_CODE   FROM MTX_ORG A ";
				// WITH (NOLOCK) is a SQL Server table hint and is added only when
				// XMatrix.DBMS_NOLOCK is set.
				if( XMatrix.DBMS_NOLOCK){ m_SQL +=" WITH (NOLOCK) ";	}
				
				m_SQL +=  "    LEFT OUTER JOIN MTX_AUTHORITY B ";
				if( XMatrix.DBMS_NOLOCK){ m_SQL +=" WITH (NOLOCK) ";	}
				
				m_SQL +=  "    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '"+escapeLiteral(m_OJCode)+"'" +
								    " AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '"+escapeLiteral(m_Object)+"')  ";
				m_SQL +=  " WHERE A.PARENT_ORG_CODE IN  ("+subOrgs+")  ";
					
				
				
				m_SQL += "UNION ALL   ";
				m_SQL += "SELECT A.USER_CODE AS \"CODE\", A.USER_NAME  AS \"NAME\", B.AUTHORITY_NO, ";
					
				if( m_IsPostgresBased ){
							m_SQL +=" CAST('U0' AS TEXT) AS SUBJECT_CODE ";
				}		
				else{
							m_SQL +=" 'U0' AS SUBJECT_CODE ";
				}
				
				m_SQL += ", A.ORG_CODE AS PARENT_CODE   FROM MTX_USER A ";
				if( XMatrix.DBMS_NOLOCK){ m_SQL +=" WITH (NOLOCK) ";	}
				m_SQL +=  "    LEFT OUTER JOIN MTX_AUTHORITY B ";
				if( XMatrix.DBMS_NOLOCK){ m_SQL +=" WITH (NOLOCK) ";	}
				m_SQL +=  "    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '"+escapeLiteral(m_OJCode)+"' " + 
											  "AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '"+escapeLiteral(m_Object)+"')  ";
				m_SQL +=  " WHERE  A.ORG_CODE IN (SELECT ORG_CODE FROM MTX_ORG ";
				if( XMatrix.DBMS_NOLOCK){ m_SQL +=" WITH (NOLOCK) "; }
				
				m_SQL +=" WHERE ORG_CODE IN  ("+subOrgs+") ) ";
			}
			cloger.core( "ResourceAuthTreeFilter sql  : "+m_SQL );
			return m_SQL;
		}
		catch(Exception error)
		{
			throw error;
		}
		finally
		{
			try{if(result!=null) result.close();}    catch(Exception e2) {}
			try{if(pstmt!=null ) pstmt.close();}     catch(Exception e2) {}
		}
	}
	
	private static String escapeLiteral(String value)
	{
		// Doubles single quotes for use inside a SQL string literal, so it's becomes it''s, and
		// null stays null. LIKE wildcards are not escaped here.
		return value == null ? null : value.replace("'", "''");
	}

}
