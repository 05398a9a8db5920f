package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * MATRIX UEPS AuthQueryGeneratorDAO
 */
public class AuthQueryGeneratorDAO {
	protected String ErrorMessage = null;
	protected String m_UID = null;
	protected String m_SQL = null;
	protected String m_SQLPARAMS = null;
	protected String[] m_SQLPARAM = null;
	protected String m_Object = null;
	protected String m_OJCode = null;
	protected String v_SJCode = null;		// 권한대상 Code 목록
	protected String v_OJCode = null;	 	// 기능 Code 목록
	protected String v_AuthFlag = null;		// 권한처리 결과
	protected int v_ProductNo = 1;
	protected static CLoger cloger = new CLoger();
	
	protected String getSQLCategoryAuthTreeFilter(Connection connect, String sql) throws Exception {
		cloger.debug("AuthQueryGenereatorDAO.getSQLCategoryAuthTreeFilter start ");
	
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet result = null;	
		String query = null;
		String cats = "";
		List<String> params = new ArrayList<String>();
		int cnt = 0;
		
		String keyWrod = "\"";
		
		// 제품 번호 14, 15 는 컬럼명을 따옴표로 감싸지 않는다.
        if( v_ProductNo == 14 | v_ProductNo == 15 ){
        	keyWrod = "";
        }
		
	    try {
		
			// 전체 리스트에서 CATS_CODE를 꺼내서 접근 가능 여부를 확인하기.
	    	query =    " SELECT TMP."+keyWrod+"CODE"+keyWrod+" FROM ( "
	   			    +       sql
	   			    + " ) TMP "
	   			    + " WHERE 1 = 1  ";
			
	    	//// 권한처리 결과 필터링  
	    	//// 권한 유무
			if("true".equals(v_AuthFlag)){
				query += "  AND TMP.AUTHORITY_NO > 0  ";
			} else if("false".equals(v_AuthFlag)){
				query += "  AND  TMP.AUTHORITY_NO = 0 ";
			};
			
			//// 카테고리명 필터링 
			// 01) 검색 대상 SJ_CODE가 전달 된 경우
			if(!Util.isEmpty(v_SJCode)){

				query += "  AND  ( ";

				String [] tmp = (v_SJCode+",@").split("\\,"); // 끝의 빈 값도 유지되도록 ,@ 를 붙여 split
								
				for(int ii=0; ii<(tmp.length-1); ii++){				
					if(ii>0){
						query += " OR ";						
					}		
					// tmp[ii]의 값이 빈 값인 경우
					if(Util.isEmpty(tmp[ii])){
						query += " UPPER(TMP." + keyWrod + "NAME" + keyWrod + ") =  '' ";								
					}else{
						// tmp[ii]의 값에 _가 포함된 경우
						if(Util.isPatternInString(tmp[ii],"[_]+")){
							String tt = tmp[ii].replace("_", "@_");
							query += " TMP." + keyWrod + "NAME" + keyWrod + " like ? ESCAPE '@' ";
							params.add("%" + tt + "%");
						}else{
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like ? ";
							params.add("%" + tmp[ii].toUpperCase() + "%");
						}
					}
				}
				query += " ) ";
			};
			// 02) 검색 대상 OJ_CODE가 전달 된 경우
			if(!Util.isEmpty(v_OJCode)){

				query += "  AND  ( ";
				String [] tmp = (v_OJCode+",@").split("\\,"); // 끝의 빈 값도 유지되도록 ,@ 를 붙여 split
				for(int ii=0; ii<(tmp.length-1); ii++){
					if(ii>0){
						query += " OR ";						
					}
					// tmp[ii]의 값이 빈 값인 경우
					if(Util.isEmpty(tmp[ii])){
						query += " UPPER(TMP." + keyWrod + "NAME" + keyWrod + ") = '' ";								
					}else{
						// tmp[ii]의 값에 _가 포함된 경우
						if(Util.isPatternInString(tmp[ii],"[_]+")){
							String tt = tmp[ii].replace("_", "@_");
							query += " TMP." + keyWrod + "NAME" + keyWrod + " like ? ESCAPE '@' ";
							params.add("%" + tt + "%");
						}else{
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like ? ";
							params.add("%" + tmp[ii].toUpperCase() + "%");
						}
					}
				}
				query += " ) ";
			};

			
			cloger.core("Category filter query : " + query);
			pstmt = connect.prepareStatement(query);
			for(int pi=0; pi<params.size(); pi++){
				pstmt.setString(pi+1, params.get(pi));
			}
			result = pstmt.executeQuery();
			
			String catsCode = "";
			cnt = 0;
			while (result.next()) {
			
				catsCode = result.getString(1);
				
				if(!Util.isEmpty(catsCode)){

					if(cnt>0 || !Util.isEmpty(cats)){
						cats += ",";
					};
					
					cats = cats + getCateTreeCode(connect, catsCode);
					
					cnt++;

				};
			};

			result.close();
			pstmt.close();
			
			if(Util.isEmpty(cats)){
				cats = "''";
			};

		// 전체 SQL 최종 수정
		m_SQL = "SELECT TMP.* FROM ( "
				  + sql + ") TMP  "
				  + " WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+cats +")  ";
		
		cloger.core("CategoryAuthTreeFilter sql  : "+m_SQL);		

		return m_SQL;

	   } 
	    catch (Exception error) {
		throw error;
	   } 
		finally {
		try { if (result != null) result.close(); } catch(Exception ignored){}
		try { if (pstmt != null)  pstmt.close(); }  catch(Exception ignored){}
	   }	
	}
	
	protected String getCateTreeCode(Connection connect, String cateCode) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet result = null;	
		String query = null;
		String cateCodes = "";
		String tmp = "";
		String tmpCode = "";
	    
	    try{

	    	int rcnt = 0;
	    		    			    	
			cateCodes = cateCode;
	    	tmp = cateCode;
	    	
	    	//전체 카테고리 목록을 받아오기 위한 루프 돌기
	    	for(int fcnt=0; fcnt<100; fcnt++){
	    			
				query =  "SELECT PARENT_CATS_CODE FROM MTX_CATEGORY ";
				if(XMatrix.DBMS_NOLOCK){
					query += " WITH (NOLOCK) ";					
				};
				query += " WHERE CATS_CODE IN ( '"+tmp+"' ) ";

				pstmt = connect.prepareStatement(query);
				result = pstmt.executeQuery();			
			   		    	   			
		    	tmp = "";
				while (result.next()) {
					
					tmpCode = result.getString(1);

					if(rcnt==0){
						tmp = tmpCode;						
					}else{
						tmp = tmp + "','" + tmpCode;
					}
					
					rcnt++;				
					// 추가하기
					cateCodes = cateCodes  + "','"+tmpCode;
				};
				
				result.close();
				pstmt.close();
				pstmt = null;
		    			    	
				// tmp에 담긴 값들을 다시 sql 문장화 한다. 조회건이 있으면.. 똑같은 절차를 반복 처리한다. 
				if(rcnt==0){
					break;
				} else if(fcnt==100 ||("-1".equals(tmpCode))){
					break;
				} else{
					rcnt = 0;
				};
	    	}; // end for loop			
		
			return "'"+cateCodes+"'";

	    }
		catch (Exception error) {
	    	ErrorMessage = error.getMessage();
	  	    cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage); 
	    	throw error;
	    }
		finally {
		    if (result != null) try { result.close(); } catch(Exception ignored){}	   	    
		    if (pstmt != null)  try { pstmt.close(); }  catch(Exception ignored){}
	   	}				    		
	}
	
	protected String getSQLCategoryReportAuthDelete() throws Exception {
		
		String query = null;
		try{
			query   = "DELETE FROM MTX_CATS_REPORT WHERE CATS_CODE = ? AND REPORT_CODE = '"+ m_OJCode+"'  ";
			cloger.core("Resource Auth Delete sql  : "+query);
			
		    return query;

		}catch (Exception error) {
			throw error;
		}		
	}
	
	protected int returnExecuteCatsQuery(Connection conn, String sql, String [] param) throws Exception{
		PreparedStatement pstmt = null;
		
		try {
		
		   String [] arg = null;
		   int ii = 0;
		   int cnt = 0;
		   pstmt = conn.prepareStatement(sql); 
		   for(ii=0; ii< param.length; ii++){
			   arg = param[ii].split("\\|");
			   if("D".equals(arg[1])){							// 할당 취소인 경우 (Delete Batch)
				   pstmt.setString(1, arg[0]);
		           pstmt.addBatch();
				   cnt++;				   
			   }  
		   }
		   
		   if(cnt>0){
	           pstmt.executeBatch(); 
		   }
		   
		   cloger.debug("Auth Execute count : "+cnt);
		   pstmt.close();
		   return cnt;
		   
		}
		catch (Exception error) {
	  	    ErrorMessage = error.getMessage();
	  	    cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
	  	    throw error;
		}
		finally {
	       if (pstmt != null) try { pstmt.close(); } catch (Exception ignored) { }
	    }
	}

	
	protected String getSQLCategoryReportAuthInsert() throws Exception {
		
		String query = null;
	
		try{
		
			query   = "INSERT INTO MTX_CATS_REPORT (CATS_CODE, REPORT_CODE, REPORT_SEQ, CREATE_DATE, MODIFY_DATE ) " +
				      " VALUES (?,?,?,?,?) " ;
			cloger.core("Resource Auth Insert sql  : "+query);
			
		    return query;

		}catch (Exception error) {
			throw error;
		}		
	}
	
	protected int returnExecuteBatchCateAuth(Connection conn, String sql, String [] param) throws Exception{
		
		PreparedStatement pstmt = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;		
		int seq = 0;
		
		long time = System.currentTimeMillis(); 
	    
		try {
			
		Timestamp times = new Timestamp(time);

		// Report Seq 구하는 Query
      	query =  "SELECT MAX(REPORT_SEQ)+1 FROM MTX_CATS_REPORT ";
	    if(XMatrix.DBMS_NOLOCK){
	    	query += " WITH (NOLOCK) ";			
	    }
	    query += " WHERE CATS_CODE = ? ";			
		
		   String [] arg = null;
		   int ii = 0;
		   int cnt = 0;
		   pstmt = conn.prepareStatement(sql); 
		   for(ii=0; ii< param.length; ii++){
			   arg = param[ii].split("\\|");
			   if("N".equals(arg[1])){							// 할당인 경우

				   stmt = conn.prepareStatement(query);
				   stmt.setString(1, arg[0]);			// CATS_CODE
				   result = stmt.executeQuery();		// Query 실행
				   if(result.next()){};				
		      				    
				   if(result.getObject(1)==null){
					   seq = 1;
				   } else{
					   seq = result.getInt(1);	//Executed Report Seq
				   }
					   
				    pstmt.setString(1, arg[0]);			// CATS_CODE
				    pstmt.setString(2, m_OJCode);		// Report Code
				    pstmt.setInt(3, seq);				// Report Seq
				    pstmt.setTimestamp(4, times);		// Create_Date
				    pstmt.setTimestamp(5, times);		// Modify_Date
		            pstmt.addBatch();
				    cnt++;   
					result.close();
					stmt.close();
			  }  
		   }
		   
		   if(cnt>0){
	           pstmt.executeBatch(); 
		   }
		   
		   cloger.debug("Auth Execute count : "+cnt);
		   pstmt.close();
		   return cnt;
		   
		}
		catch (Exception error) {
			throw error;
		}
		finally {
			try { if (stmt != null)  stmt.close(); }  catch(Exception ignored){}		   	    
		    try { if (pstmt != null) pstmt.close(); } catch (Exception ignored) { }
	    }				
	}
	
	protected String getSQLConnectionAuthList(Connection conn) throws Exception {

		String query = null;

		try{
			
			String usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
			String userGroups = getGroupCodeFromUser(conn, m_UID);
			
			if(!Util.isEmpty(m_Object)){								
					
				query =         " SELECT A.DBMS_CODE, A.DBMS_ALIAS_NAME, "
				    + "A.SERVER_CODE, A.PRODUCT_NO, A.DRIVER_NO, A.OWNER_CODE, A.CREATE_DATE, A.DBMS_SID, MAX(B.AUTHORITY_NO) AS AUTHORITY_NO "
					+ " FROM MTX_DBMS A " ;
					if(XMatrix.DBMS_NOLOCK){
						query += " WITH (NOLOCK) ";			
					}		
					query +=	"  INNER JOIN "
					+ "  ( SELECT AUTH_OBJECT_CODE, AUTHORITY_NO FROM MTX_AUTHORITY " ;
					if(XMatrix.DBMS_NOLOCK){
						query += " WITH (NOLOCK) ";			
					}
					query +=	"     WHERE  (AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0')"
					+ "        OR  (AUTH_SUBJECT_CODE IN (" + userGroups + ") AND SUBJECT_CODE = 'G0') "
					+ "        OR ( AUTH_SUBJECT_CODE = '" + this.m_UID + "' AND SUBJECT_CODE = 'U0') ) B "
					+ "  ON  A.DBMS_CODE = B.AUTH_OBJECT_CODE "
					+ "  GROUP BY A.DBMS_CODE, A.DBMS_ALIAS_NAME, A.SERVER_CODE, A.PRODUCT_NO, A.DRIVER_NO, A.OWNER_CODE, A.CREATE_DATE, A.DBMS_SID ";
					
				m_SQL =  " SELECT TMPA.DBMS_CODE, TMPA.DBMS_ALIAS_NAME, TMPA.SERVER_CODE, TMPA.PRODUCT_NO, TMPA.DBMS_SID, TMPA.OWNER_CODE, TMPA.CREATE_DATE"
				    + "     , TMPB.SERVER_NAME, TMPC.PRODUCT_NAME, TMPD.DRIVER_NAME "
				    + " FROM  " +
					"( " 
				    + query
				    + " ) TMPA "
					+ "      INNER JOIN MTX_SERVER TMPB ";	
					if(XMatrix.DBMS_NOLOCK){
						m_SQL += " WITH (NOLOCK) ";			
					}		
					
					m_SQL += " ON TMPA.SERVER_CODE = TMPB.SERVER_CODE "
					+ "      INNER JOIN MTX_PRODUCT TMPC ";						
					if(XMatrix.DBMS_NOLOCK){
						m_SQL += " WITH (NOLOCK) ";			
					}		
					m_SQL += " ON TMPA.PRODUCT_NO = TMPC.PRODUCT_NO "
					+ "      INNER JOIN MTX_DRIVER TMPD ";	
					if(XMatrix.DBMS_NOLOCK){
						m_SQL += " WITH (NOLOCK) ";			
					}
					m_SQL += " ON TMPA.DRIVER_NO = TMPD.DRIVER_NO ";	
			}	  
		
			cloger.core("ConnectionAuthList sql  : "+m_SQL);						
			
			return m_SQL;
			
			} 
			catch (Exception error) {
			throw error;
			} 			
	}
	
	
	
	/**
	 * Resource Report Auth 관리 대상 필터링 처리
	 * @param conn
	 * @param sql
	 * @return String
	 * @exception Exception
	 * */
	protected String getConnectionListFilterSQL(Connection conn, String sql) throws Exception{
		cloger.debug("AuthQueryGenereatorDAO.getSQLAllConnectionListFilter start ");

		String [] col = null;		
		
		try{

			m_SQL = " SELECT TMP.* FROM ( " + sql + " ) TMP WHERE 1=1 ";		
			
			if(!Util.isEmpty(m_SQLPARAMS)){
				for(int ii=0; ii<m_SQLPARAM.length; ii++){
					col = m_SQLPARAM[ii].split("\\:");
						if(col.length>2){
							throw new Exception("Invalid parameter ");
						}

						m_SQL += "  AND  ( ";
						String [] tmp = (col[1]+",@").split("\\,"); // 끝의 빈 값도 유지되도록 ,@ 를 붙여 split
						
						for(int jj=0; jj<(tmp.length-1); jj++){				
							if(jj>0){
								m_SQL += " OR ";						
							}		
							// tmp[jj]의 값이 빈 값인 경우
							if(Util.isEmpty(tmp[jj])){
								m_SQL += " UPPER(TMP." + col[0] + ") =  '' ";								
							}else{
								// tmp[jj]의 값에 _가 포함된 경우
								if(Util.isPatternInString(tmp[jj],"[_]+")){
									String tt = tmp[jj].replace("_", "@_");
									m_SQL += " TMP." + col[0] + " like  '%" + tt + "%' ESCAPE '@' ";
								}else{
									m_SQL += " UPPER(TMP."+col[0]+") like  '%" + tmp[jj].toUpperCase() + "%' ";
								}
							}
						}
						m_SQL += " ) ";
				};
			}
				
			cloger.core("ResourceAuthListFilter sql  : "+m_SQL);
			
			return m_SQL;
			
		} catch (Exception error) {
			throw error;
		} 
	}
	
	/**
	 * User Button Auth List Query Generator
	 * @param conn
	 * @return String
	 * @exception Exception
	 * */	
	protected String objectUserButtonAuthListSQL(Connection conn) throws Exception {
		
		String groupCode = null;
		
		try{			
			if(!Util.isEmpty(m_SQLPARAMS)){
				groupCode = m_SQLPARAM[0];
			}else{
				groupCode = "BUTTON";
			};

			String usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
			String userGroups = getGroupCodeFromUser(conn, m_UID);
			
			m_SQL = "SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME"
				  + " FROM ( "
				  + " SELECT APPLY_FLAG, BUTTON_CODE"
				  + " FROM MTX_AUTH_BUTTON ";				
			if(XMatrix.DBMS_NOLOCK){
					m_SQL += " WITH (NOLOCK) ";				
			};	
			m_SQL	+= "  WHERE APPLY_SCOPE = '"+m_OJCode+"' "
				 + "    AND AUTH_SUBJECT_CODE IN ('"+m_UID+"') AND SUBJECT_CODE = 'U0' "
				 + "  UNION  "
				 + " SELECT APPLY_FLAG, BUTTON_CODE"
				 + " FROM MTX_AUTH_BUTTON ";
			if(XMatrix.DBMS_NOLOCK){
					m_SQL += " WITH (NOLOCK) ";				
			};	
			m_SQL	+= "  WHERE APPLY_SCOPE = '"+m_OJCode+"' "
				 + "    AND AUTH_SUBJECT_CODE IN ("+usrOrgs+") AND SUBJECT_CODE = 'O0' "
				 + "  UNION  "
				 + " SELECT APPLY_FLAG, BUTTON_CODE"
				 + " FROM MTX_AUTH_BUTTON ";
			if(XMatrix.DBMS_NOLOCK){
					m_SQL += " WITH (NOLOCK) ";				
			};	
			m_SQL	+= "  WHERE APPLY_SCOPE = '"+m_OJCode+"' "
				 + "    AND AUTH_SUBJECT_CODE IN ("+userGroups+") AND SUBJECT_CODE = 'G0' "
				 + " ) TA"
				 + " JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '"+groupCode+"' AND USE_FLAG = 'Y' ) ";
			
			cloger.core("UserButtonAuthList sql (Report)  : "+m_SQL);			
			return m_SQL;
				
		} catch (Exception error) {
			throw error;
		} 
	}

}
