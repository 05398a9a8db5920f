package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * Builds SQL text and runs batch statements for authorization lookups:
 * organisation and group code resolution, resource info and authority queries,
 * and the group authority list.
 */
public class AuthQueryGeneratorDAO 
{
    
    protected String ErrorMessage=null;
    protected String m_SQL=null;
    protected String m_SQLPARAMS=null;
    protected String m_Object=null;   
    protected String m_OJCode=null; 
    protected String m_SortKey=null;
    protected boolean m_IsPostgresBased=false;
    
    protected static CLoger cloger=new CLoger();     
    
    
    protected String getOrgTreeCodeFromUser(Connection connect, String uid) throws Exception {
    	
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
        String sql = null;
        StringBuffer orgCode = new StringBuffer();
        
        try {

		        sql = "SELECT ORG_CODE FROM MTX_USER ";
		        
		        if ( XMatrix.DBMS_NOLOCK ) sql += " WITH (NOLOCK) ";
		       
		        sql += " WHERE USER_CODE = ? ";
		        
		        cloger.core("ORGCode from uid  SQL : "+sql);
			       		       
		        pstmt = connect.prepareStatement(sql);
		        pstmt.setString(1, uid);
	    		    
		        rs = pstmt.executeQuery();

		        if (rs.next()){

		        	orgCode.append(rs.getString(1));

		        }else {		        	
		        	throw new Exception("User data Check!");
		        }
		    		    
		    	if (rs != null) rs.close();
		        if (pstmt != null) pstmt.close();
		        
		        return getOrgTreeCodeFromOrg(connect,orgCode.toString());	        
		
        } catch (Exception e) {
            ErrorMessage = e.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
            throw e;            
        } finally {
        	orgCode = null;
            if (rs != null) {try {rs.close();} catch (Exception ignored) {}}
            if (pstmt != null) {try {pstmt.close();} catch (Exception ignored) {}}
        }
    }
    
    
    
    
    protected String getOrgTreeCodeFromOrg(Connection connect, String orgCode) throws Exception {
    	
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
        String sql = null;
        StringBuffer orgCodes = new StringBuffer();
        StringBuffer tmp = new StringBuffer();
        String tmpCode = "";
        
        try {
                int rcnt=0;
                orgCodes.append(orgCode);
                tmp.append(orgCode);
                
                // walk up the parent organisation chain, at most 10 levels
                for (int fcnt=0;fcnt<10;fcnt++) {
                	
                        sql = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";
                        
      		          if (XMatrix.DBMS_NOLOCK) sql += " WITH (NOLOCK) ";  
                        
                        sql += " WHERE ORG_CODE IN ( '"+tmp.toString()+"' ) ";
                        
                        pstmt = connect.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        
                        tmp.setLength(0);
                        
                        while (rs.next()){
                                tmpCode =rs.getString(1);
                                if (rcnt == 0) {
                                        tmp.append(tmpCode);
                                } else {
                                        tmp.append("','").append(tmpCode);
                                }
                                rcnt++;                                
                                
                                orgCodes.append("','").append(tmpCode);
                                
                        }
                        
                        rs.close();
                        pstmt.close();
                        
                        if(rcnt ==0 || fcnt == 10 || "-1".equals(tmpCode) ) break;
                        rcnt = 0;
                }
                return "'" + orgCodes.toString() + "'";
		
        } catch (Exception e) {
            ErrorMessage = e.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
            throw e;            
        } finally {
        	orgCodes = null;
        	tmp = null;

            if (rs != null) {try {rs.close();} catch (Exception ignored) {}}
            if (pstmt != null) {try {pstmt.close();} catch (Exception ignored) {}}
        }
    }
    
    
    
    protected String getOrgs(Connection connect, String uid) throws Exception {
    	
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
        String sql = null;
        String orgCodes = "";
        String tmp = "";
        String tmpCode = "";
        
        try {

        	sql = "SELECT ORG_CODE FROM MTX_USER ";
            
            if ( XMatrix.DBMS_NOLOCK ) sql += " WITH (NOLOCK) ";
            
            sql += " WHERE USER_CODE = ? ";
           
            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, uid); 		    
            rs = pstmt.executeQuery();

            if (rs.next()){

            	tmp = rs.getString(1);

            }else {		        	
            	throw new Exception("User data Check!");
            }
            
            rs.close();
            pstmt.close();
		    
            int rcnt=0;
            orgCodes = tmp;
            
            for (int fcnt=0;fcnt<100;fcnt++) {
            	
                    sql = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";
                    
            		if ( XMatrix.DBMS_NOLOCK ) sql += " WITH (NOLOCK) ";
                    
                    sql += " WHERE ORG_CODE IN ( '"+tmp+"' ) ";
                    
                    pstmt = connect.prepareStatement(sql);
                    rs = pstmt.executeQuery();
                    
                    tmp = "";
                    
                    while (rs.next()){
                            tmpCode =rs.getString(1);
                            if (rcnt == 0) {
                                    tmp = tmpCode;
                            } else {
                                    tmp += "','" + tmpCode;
                            }
                            rcnt++;                                
                            orgCodes += "|" + tmpCode;                            
                    }
                    
                    rs.close();
                    pstmt.close();
                    
                    if(rcnt ==0 || fcnt == 100 || "-1".equals(tmpCode) ) break;
                    rcnt = 0;
            }
            
            return "'" + orgCodes.replace("|", "','") + "'";
            
        } catch (Exception e) {
            ErrorMessage = e.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
            throw e;            
        } finally {
            if (rs != null) {try {rs.close();} catch (Exception ignored) {}}
            if (pstmt != null) {try {pstmt.close();} catch (Exception ignored) {}}
        }
    }
    
    
    protected String getGroups(Connection connect, String uid) throws Exception {
    	
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
        String sql = null;
        String groupCodes = "";
        String tmpCode = "";
        
        try {

        	sql = "SELECT   GROUP_CODE  FROM   MTX_GROUP_LINK  " ;       
            
            if ( XMatrix.DBMS_NOLOCK ) sql += " WITH (NOLOCK) ";
            
            sql += " WHERE   USER_CODE = ?  ";
           
            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, uid); 		    
            rs = pstmt.executeQuery();

            int rcnt=0;
            
            while (rs.next()){
            	tmpCode = rs.getString(1);
            	
            	if (Util.isEmpty(tmpCode)) continue;
            	
            	if (rcnt == 0) {
            		groupCodes = "'" + tmpCode + "'";
            	}else{
            		groupCodes += ",'" + tmpCode + "'";
            	}
            	
            	rcnt++;
            }
            
            rs.close();
            pstmt.close();
            
            if (Util.isEmpty(groupCodes))groupCodes = "''";
            
            return groupCodes;
            
        } catch (Exception e) {
            ErrorMessage = e.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
            throw e;            
        } finally {
            if (rs != null) {try {rs.close();} catch (Exception ignored) {}}
            if (pstmt != null) {try {pstmt.close();} catch (Exception ignored) {}}
        }
    }
    
    
    protected String objectSQLResourceInfo(Connection conn) throws Exception {
        try{
                if (!Util.isEmpty(m_Object)) {
                        if ("R0".equals(m_Object)){
                                m_SQL = "SELECT REPORT_NAME AS \"NAME\", 'Report' AS  \"TYPE\",  B.USER_NAME AS OWNER, A.CREATE_DATE AS CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT, A.MODULE_CODE AS \"MODULE\" ";
                                m_SQL += "   FROM MTX_REPORT A ";
                                
                                if ( XMatrix.DBMS_NOLOCK ) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += "   LEFT OUTER JOIN MTX_USER B ";
                                
                                if (XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += " ON (A.OWNER_CODE = B.USER_CODE) "
                                                    +" WHERE A.REPORT_CODE = '"+m_OJCode+"'  ";
                        }else if("F0".equals(m_Object)){
                                m_SQL = "SELECT FOLDER_NAME AS \"NAME\", 'Folder' AS  \"TYPE\",  B.USER_NAME AS OWNER, A.CREATE_DATE AS CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT, '' AS \"MODULE\" ";
                                m_SQL += "   FROM MTX_FOLDER A ";
                                
                                if ( XMatrix.DBMS_NOLOCK ) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += "   LEFT OUTER JOIN MTX_USER B ";
                                
                                if ( XMatrix.DBMS_NOLOCK ) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += " ON (A.OWNER_CODE = B.USER_CODE) "
                                                    +" WHERE A.FOLDER_CODE = '"+m_OJCode+"'  ";
                        }else if ("C0".equals(m_Object)){
                                m_SQL = "SELECT CATS_NAME AS \"NAME\", 'Category' AS  \"TYPE\",  B.USER_NAME AS OWNER, A.CREATE_DATE AS CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT, '' AS \"MODULE\" ";
                                m_SQL += "   FROM MTX_CATEGORY A ";
                                
                                if ( XMatrix.DBMS_NOLOCK ) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += "  LEFT OUTER JOIN MTX_USER B ";
                                
                                if ( XMatrix.DBMS_NOLOCK ) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += " ON (A.OWNER_CODE = B.USER_CODE) "
                                                    +" WHERE A.CATS_CODE = '"+m_OJCode+"'  ";
                            }
                }
                cloger.core("Resource Info sql  : "+m_SQL);
                return m_SQL;
        }catch(Exception ex){
                throw ex;
        }      
    }
    
    
    protected String getSQLResourceAuthDelete()throws Exception{
        String strReturn=null;
        try{
	        strReturn ="DELETE FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE = ? AND AUTH_OBJECT_CODE = '"+ m_OJCode + "'" 
	            			+ " AND SUBJECT_CODE = ?  AND OBJECT_CODE = '"+m_Object + "' ";
	        cloger.core("Resource Auth Delete sql  : "+strReturn);
	        return strReturn;
        }catch(Exception ex){
            throw ex;
        }
    }
    
    
    protected int returnExecuteObjectAuthQuery(Connection conn, String query, String[] sqlParam)throws Exception{
        
        PreparedStatement pstmt=null;
        
        try{
            pstmt = conn.prepareStatement(query);
            String[] arg = null;
            int cnt = 0;
            for (int ii=0;ii<sqlParam.length;ii++){
                arg = sqlParam[ii].split("\\|");
                pstmt.setString(1,arg[0]);
                pstmt.setString(2,arg[1]);
                pstmt.addBatch();                        
            }
            pstmt.executeBatch();
            cnt = pstmt.getUpdateCount();            
            cloger.debug("Auth Execute count : "+cnt);   
            pstmt.close();
            return cnt;
        }catch(Exception ex){
            ErrorMessage = ex.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
            throw ex;            
        } finally {
            if (pstmt != null) {try {pstmt.close();} catch (Exception ignored) {}}
        }
    }
    
    
    
    protected String getSQLResourceAuthInsert()throws Exception{
        String strReturn=null;
        try{
	        strReturn ="INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO, "
	                            + "CREATE_DATE, MODIFY_DATE ) "
	                            + " VALUES (?, ?, ?, ?, ?, ?, ?) ";
	        cloger.core("Resource Auth Insert sql  : "+strReturn);
	        return strReturn;
        }catch(Exception ex){
            throw ex;
        }
    }
    
    protected String[] getAuthParams()throws Exception{
        String[] args = null;
        
        try{
            if (Util.isEmpty(m_SQLPARAMS)) throw new Exception("Parameter is null");
            args = m_SQLPARAMS.split("\\^\\^");	            
            return args;
        }catch(Exception ex){
            throw ex;
        }
        
    }
    

    protected int returnExecuteBatchAuth(Connection conn, String query, String[] sqlParam)throws Exception{
            int cnt = 0; 
            PreparedStatement pstmt=null;
            long time = System.currentTimeMillis();
            try{
                    Timestamp times = new Timestamp(time);
                    pstmt = conn.prepareStatement(query);
                    String[] arg = null;
                    for (int ii=0;ii<sqlParam.length;ii++){
                        arg = sqlParam[ii].split("\\|");
                        pstmt.setString(1,arg[0]);
                        pstmt.setString(2,m_OJCode);
                        pstmt.setString(3,arg[1]);
                        pstmt.setString(4,m_Object);
                        pstmt.setInt(5,Integer.parseInt(arg[2]));
                        pstmt.setTimestamp(6,times);
                        pstmt.setTimestamp(7, times);
                        pstmt.addBatch();
                        cnt++;
                    }
                    pstmt.executeBatch();
                    cloger.debug("Auth Execute count : "+cnt);
                    pstmt.close();
                    return cnt;
            }catch( Exception e){
                throw e;
            }finally{ 
                try{
                    if( pstmt   != null ) { pstmt.close(); pstmt=null; }
                }catch( Exception ignore ){}
            }
    }
    
    
    protected String objectSQLGroupAuthList(Connection conn) throws Exception {
        try{
	        if (!Util.isEmpty(m_Object)) {
	        	m_SQL = " SELECT A.GROUP_CODE AS \"CODE\", A.GROUP_NAME AS \"NAME\", B.AUTHORITY_NO, " ;
	            
	            if (m_IsPostgresBased){
	            	m_SQL += " CAST('G0' AS TEXT) AS SUBJECT_CODE " ;
	            }else{
	            	m_SQL += " 'G0' AS SUBJECT_CODE " ;
	            }            
	            
	            m_SQL += "  FROM MTX_GROUP A " ;
	           
	            if (XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) " ;
	            
	            m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B " ;
	          
	            if (XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) " ;
	            
	
	            m_SQL += "   ON (A.GROUP_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + m_OJCode 
	                                + "' AND B.SUBJECT_CODE = 'G0' AND B.OBJECT_CODE = '"+m_Object+"')  " ;
	            
	            if (Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS) ) m_SQL += " ORDER BY A.GROUP_CODE" ;            	               
	        }
	        
	        cloger.core("GroupAuthList sql  : "+m_SQL);
	        return m_SQL;
        }catch(Exception ex){
            throw ex;
        }
    }
}
