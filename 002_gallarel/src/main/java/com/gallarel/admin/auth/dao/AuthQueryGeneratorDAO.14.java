package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 권한 자원트리필터 쿼리를 생성
 */
public class AuthQueryGeneratorDAO {

	protected String   m_SQL               = null;
	protected String   v_Subject           = null; // Subject ( U0: 사용자, O0: 조직, G0: 그룹)
	protected String   v_SJCode            = null; // Subject Code
	protected String   v_AuthFlag          = null; // 권한자원 필터여부
	protected int      v_ProductNo         =    1; // 제품코드

	protected static CLoger cloger = new CLoger();
	
	protected String   getSQLResourceAuthTreeFilter_org(Connection connect, String sql) throws Exception 
	{

		cloger.debug("AuthQueryGenereatorDAO.getSQLResourceAuthTreeFilter start_org ");
		
		PreparedStatement pstmt  =  null;
		Statement         stmt   =  null;	
		ResultSet         result =  null;	
	    String      query        =  null;   
		String      userIds      =    ""; // User UID
		String      usrOrgs      =    ""; // User와 속한 조직의 Tree Code
		String      orgs         =    ""; // 조직의 Tree Code
		String      groups       =    ""; // 그룹

		int         ucnt         =     0;
		int         ocnt         =     0;
		int         gcnt         =     0;

		String      usrCode      =  null; // 사용자 아이디
		String      orgCode      =  null; // 조직 코드
		String      groupCode    =  null; // 그룹코드  
					
		String      keyWrod      =   "\""	;            

        try 
		{
            // 제품 14, 15 는 컬럼명을 따옴표로 감싸지 않음
            if( (v_ProductNo == 14) | (v_ProductNo == 15) )
            {
                keyWrod  =  "" ;
            }

			   if ( Util.isEmpty(v_Subject) ) 
			   {
				   //모두 선택
				   query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+" , TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP WHERE 1=1 ";
				   
			         // 권한있는 것만 가져옴
                     if ( "true".equals(v_AuthFlag) ) {
                    	 query = query + "  AND TMP.AUTHORITY_NO > 0  ";
                     }
                     // 권한없는 것만 가져옴
                     else if ( "false".equals(v_AuthFlag) ) {
                       	 query = query + "  AND ( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) ";
                       }
                     if ( !Util.isEmpty(v_SJCode) ) {  // Search Key 가 있으면
                     	String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
                     	query = query + " AND  ( ";
                     	for (int ii = 0; ii < (tmp.length - 1); ii++) {
                     		if (ii > 0 ) {
                     	    	query = query + " OR ";
                     	    }
                     		
                     		if (Util.isEmpty(tmp[ii]) ) {
                     			query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
                   			}else if (Util.isPatternInString(tmp[ii], "[_]+") ) {
                   				String tt = tmp[ii].replace("_", "@_");
                     			query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tt+"%' ESCAPE '@' ";
                     		} else{
                         		query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
                     		}
                     	}
                     	query = query +  " ) ";
                     }
                     
                     cloger.core("UserOrg filter query search all : " + query);
                     
                     stmt   = connect.createStatement();
 					 result = stmt.executeQuery(query);                	
 					
	      	         usrCode   = "";
	      	         ucnt      = 0;
	      	         ocnt      = 0;
	      	         gcnt      = 0;
	      	         
                     while(result.next()) 
					 {
                    	 if ( "U0".equals(result.getString(2))  ) {
                    		 usrCode = result.getString(1);
                    		                     		 		 
       	                	if ( !Util.isEmpty(usrCode) ){
                    		     if ( ucnt > 0 ) {
                    		    	 userIds = userIds+",";
                    		    	 usrOrgs = usrOrgs+",";
                    		     }
                    		     userIds = userIds+"'"+toSqlLiteral(usrCode)+"'";                    		                    		         
                    		     usrOrgs = usrOrgs+getOrgTreeCodeFromUser(connect, usrCode);
                    		     ucnt++;
                    		}
                    	 } else if ( "O0".equals(result.getString(2))  ) {
                    		 orgCode = result.getString(1);
                    		 
                    		 if ( !Util.isEmpty(orgCode) ){
                    			if (ocnt > 0 ||  !Util.isEmpty(orgs)) {
              			      	   orgs = orgs+",";
              			         }
                    			
                   		        orgs = orgs+getOrgTreeCodeFromOrg(connect, orgCode);
                   		        ocnt++;
                   		     }

                    	 } else if ( "G0".equals(result.getString(2))  ) {
                    		 groupCode = result.getString(1);                    		
                    		 
             			     if (gcnt > 0 ||  !Util.isEmpty(groups)) {
             			    	 groups = groups+",";
             			     }
             			     
             			     groups = groups+"'"+toSqlLiteral(groupCode)+"'";
             			     gcnt++;                    		 
                    	 } 
					 }
					 
					 result.close();
					 stmt.close();
			   }
			   // User subject 경우
			   else if ( "U0".equals(v_Subject) )
			   {
				   query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+" , TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP WHERE 1=1 ";
				   
			         // 권한있는 것만 가져옴
                     if ( "true".equals(v_AuthFlag) ) {
                    	 query = query + "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'U0' ";
                     }
                     // 권한없는 것만 가져옴
                     else if ( "false".equals(v_AuthFlag) ) {
                       	 query = query + "  AND ( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'U0' ";
                       }
                     if ( !Util.isEmpty(v_Subject) ) { 
                    	 query = query + "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
                     }
                     
                     if ( !Util.isEmpty(v_SJCode) ) {  // Search Key 가 있으면
                       	query = query + "  AND TMP.SUBJECT_CODE = 'U0' AND  ( ";
                     
                     	String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
                     	for (int ii = 0; ii < (tmp.length - 1); ii++) {
                     		if (ii > 0 ) {
                     	    	query = query + " OR ";
                     	    }
                     		
                     		if (Util.isEmpty(tmp[ii]) ) {
                     			query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
                   			}else if (Util.isPatternInString(tmp[ii], "[_]+") ) {
                   				String tt = tmp[ii].replace("_", "@_");
                   				query = query + " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
                     		} else{
                        		query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
                     		}
                     	}
                     	query = query +  " ) ";
                     }
                     
                     cloger.core("UserOrg filter query search user : " + query);
                     
                     stmt   = connect.createStatement();
 					 result = stmt.executeQuery(query);                	
 					
	      	         usrCode   = "";
	      	         ucnt      = 0;
	      	         
                     while(result.next()) 
					 {
                    	 if ( "U0".equals(result.getString(2))  ) {
                    		 usrCode = result.getString(1);
                    		                     		 		 
       	                	if ( !Util.isEmpty(usrCode) ){
                    		     if ( ucnt > 0 ) {
                    		    	 userIds = userIds+",";
                    		    	 usrOrgs = usrOrgs+",";
                    		     }
                    		     userIds = userIds+"'"+toSqlLiteral(usrCode)+"'";                    		                    		         
                    		     usrOrgs = usrOrgs+getOrgTreeCodeFromUser(connect, usrCode);
                    		     ucnt++;
                    		}
                    	 }
					 }
                     
                     result.close();
					 stmt.close();
			   }
			   // Org subject 경우
			   else if ( "O0".equals(v_Subject) )
			   {
				   query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+","+" TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP  WHERE 1 = 1  ";
				   
			         // 권한있는 것만 가져옴
                     if ( "true".equals(v_AuthFlag) ) {
                    	 query = query + "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'O0' ";
                     }
                     // 권한없는 것만 가져옴
                     else if ( "false".equals(v_AuthFlag) ) {
                       	 query = query + "  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'O0' ";
                       }  
                     
                     if ( !Util.isEmpty(v_Subject) ) { 
                    	 query = query + "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
                     }
                     
                     if ( !Util.isEmpty(v_SJCode) ) {  // Search Key 가 있으면
                       	query = query + "  AND TMP.SUBJECT_CODE = 'O0' AND  ( ";
                     
                     	String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
                     	for (int ii = 0; ii < (tmp.length - 1); ii++) {
                     		if (ii > 0 ) {
                     	    	query = query + " OR ";
                     	    }
                     		
                     		if (Util.isEmpty(tmp[ii]) ) {
                     			query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
                   			}else if (Util.isPatternInString(tmp[ii], "[_]+") ) {
                     			String tt = tmp[ii].replace("_", "@_");
                     			query = query + " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
                     		} else{
                        		query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
                     		}
                     	}
                     	query = query +  " ) ";
                     }
                     
                     cloger.core("Org filter query search org : " + query);
                     
                     stmt   = connect.createStatement();
 					 result = stmt.executeQuery(query);                	
 					
	      	         orgCode   = "";
	      	         ocnt      = 0;
	      	         
                     while(result.next()) 
					 {
                    	 if ( "O0".equals(result.getString(2))  ) {                    		 
                    		 orgCode = result.getString(1);
                    		 
                    		 if ( !Util.isEmpty(orgCode) ){
                    			if (ocnt > 0 ||  !Util.isEmpty(orgs)) {
              			      	   orgs = orgs+",";
              			         }
                    			
                   		         orgs = orgs + getOrgTreeCodeFromOrg(connect, orgCode);
                   		         ocnt++;
                   		     }
                    	 }
					 }
                     
                     result.close();
					 stmt.close();
			   }
			   // Group subject 경우
			   else if ( "G0".equals(v_Subject) )
			   {
				   query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+","+" TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP  WHERE 1 = 1  ";
				   
			         // 권한있는 것만 가져옴
                     if ( "true".equals(v_AuthFlag) ) {
                    	 query = query + "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'G0' ";
                     }
                     // 권한없는 것만 가져옴
                     else if ( "false".equals(v_AuthFlag) ) {
                       	 query = query + "  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'G0' ";
                       }  
                     
                     if ( !Util.isEmpty(v_Subject) ) { 
                    	 query = query + "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
                     }
                     
                     if ( !Util.isEmpty(v_SJCode) ) {  // Search Key 가 있으면
                       	query = query + "  AND TMP.SUBJECT_CODE = 'G0' AND  ( ";
                     
                     	String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
                     	for (int ii = 0; ii < (tmp.length - 1); ii++) {
                     		if (ii > 0 ) {
                     	    	query = query + " OR ";
                     	    }
                     		
                     		if (Util.isEmpty(tmp[ii]) ) {
                     			query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
                   			}else if (Util.isPatternInString(tmp[ii], "[_]+") ) {
                     			String tt = tmp[ii].replace("_", "@_");
                     			query = query + " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
                     		} else{
                        		query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
                     		}
                     	}
                     	query = query +  " ) ";
                     }
                     
                     cloger.core("Org filter query search group : " + query);
                     
                     stmt   = connect.createStatement();
 					 result = stmt.executeQuery(query);                	

	      	         gcnt      = 0;
	      	         
                     while(result.next()) 
					 {
                    	 if ( "G0".equals(result.getString(2))  ) {
                    		 groupCode = result.getString(1);
                    		 
             			     if (gcnt > 0 ||  !Util.isEmpty(groups)) {
             			    	 groups = groups+",";
             			     }
             			     
             			     groups = groups+"'"+toSqlLiteral(groupCode)+"'";
             			     gcnt++;
                    	 }
					 }
                     
                     result.close();
					 stmt.close();
			   }

			   if ( Util.isEmpty(userIds) ) 
			   {
				   userIds = "''";
			   }

			   if ( Util.isEmpty(usrOrgs) ) 
			   {
				   usrOrgs = "''";
			   }

			   if ( Util.isEmpty(orgs) ) 
			   {
				   orgs = "''";
			   }

			   if ( Util.isEmpty(groups) ) 
			   {
				   groups = "''";
			   }
			   
			   // Query 문 조합
			     m_SQL = "SELECT TMP1.* FROM ( "+sql+") TMP1  "+ " WHERE TMP1.CODE IN ("+userIds+") AND  TMP1.SUBJECT_CODE = 'U0' "
																	+" UNION "
		 										                    +" SELECT TMP2.* FROM ( "+sql+") TMP2 "
		 										                    +" WHERE TMP2.CODE IN ("+usrOrgs+","+orgs+") AND  TMP2.SUBJECT_CODE = 'O0' "
		 										                    + " UNION "
		 										                    +" SELECT TMP3.* FROM ( "+sql+") TMP3 "
		 										                    +" WHERE TMP3.CODE IN (" + groups + ") AND  TMP3.SUBJECT_CODE = 'G0' "
		 										                    + " ";

			   cloger.core("ResourceAuthTreeFilter sql  : " + m_SQL );
			   
	        return m_SQL;
			         
	    } catch(Exception error) {
	      throw error;
	    }
	    finally
	    {
	 	   try{ if( result != null ) result.close(); } catch(Exception e){}
	 	   try{ if( pstmt  != null ) pstmt.close();  } catch(Exception e){}
	    }
	}

	private static String toSqlLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

}
