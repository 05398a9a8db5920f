package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class AuthQueryGeneratorDAO {

	protected String 	ErrorMessage 	= null;
	protected String 	m_UID 			= null;
    protected String 	m_SQL 			= null;		// SQL
    protected String 	m_SQLPARAMS 	= null;
    protected String 	m_Object		= null;
    protected String    m_OJCode        = null;
    protected String 	m_SortKey 		= null;
    protected int 		v_ProductNo 			= 1;
	protected boolean   m_IsPostgresBased = false;
	protected static CLoger cloger = new CLoger();


	// Collects the given folder code and all of its descendants (at most 100 levels) as a quoted, comma separated list
	protected String getFolderCodeTreeForw ( Connection connect, String folderCode ) throws Exception {
		
		PreparedStatement   pstmt       = null;
        ResultSet       	result      = null;
		
		String query = null;
		String folderCodes = "";
		List<String> tmp = new ArrayList<String>();
		String tmpCode = "";
		
		try {
			
			int rcnt = 0;
			folderCodes = folderCode;
			tmp.add(folderCode);
			
			for ( int fcnt = 0 ; fcnt < 100 ; fcnt ++ ) {
	        	
	        	query = "SELECT FOLDER_CODE FROM MTX_FOLDER ";
				if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				StringBuilder marks = new StringBuilder();
				for ( int i = 0 ; i < tmp.size() ; i++ ) {
					if ( i > 0 ) marks.append(",");
					marks.append("?");
				}
				query+=" WHERE PARENT_FOLDER_CODE IN ( "+marks.toString()+" ) ";
				
	            pstmt = connect.prepareStatement(query);
	            for ( int i = 0 ; i < tmp.size() ; i++ ) {
	            	pstmt.setString(i + 1, tmp.get(i));
	            }
	            result = pstmt.executeQuery();
	            
	            tmp = new ArrayList<String>();
	            while(result.next()) {
	            	
	            	tmpCode = result.getString(1);
	            	tmp.add(tmpCode);
	            	rcnt++;
	            	
	            	folderCodes += "','"+tmpCode;
	            }
	            
	            result.close();
	            pstmt.close();
	            
	            if ( rcnt == 0 || fcnt == 100 || "-1".equals( tmpCode ) ) break;
	            
	            rcnt = 0;
			}
			
			folderCodes = "'"+folderCodes+"'";
			
		} catch ( Exception error ) {
        	ErrorMessage = error.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getFolderCodeTreeRev Error : " + ErrorMessage );
            throw error;
        } finally {
        	if (result != null) try { result.close(); } catch (Exception e) {}
            if (pstmt   != null) try { pstmt.close();  } catch (Exception e) {}
        } 
				
		return folderCodes;
	}
		
	
	protected String objectSQLCategoryAuthList(Connection conn) throws Exception {
		
        try {
            
        	String usrOrgs 		= getOrgTreeCodeFromUser( conn , m_UID );
        	String userGroups 	= getGroupCodeFromUser( conn , m_UID );
        	
            m_SQL = "SELECT CATS_CODE AS \"CODE\", CATS_NAME AS \"NAME\", " +
            		"(SELECT COUNT(1) FROM MTX_CATS_REPORT ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += " WHERE CATS_CODE = A.CATS_CODE ";
			if (!Util.isEmpty(m_OJCode)) {
				m_SQL += "      AND REPORT_CODE = '"+quoteLiteral(m_OJCode)+"'";
			}
			m_SQL +=  ") AS AUTHORITY_NO, ";
			if( m_IsPostgresBased ){
				m_SQL +=  " CAST('C0' AS TEXT) AS OBJECT_CODE "; 
			}else{
				m_SQL +=  " 'C0' AS OBJECT_CODE "; 
			}
            m_SQL += "   FROM MTX_CATEGORY A ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "  WHERE A.CATS_CODE IN ( "+
            		 "     SELECT DISTINCT AUTH_OBJECT_CODE FROM ( "+
            		 "         SELECT * FROM MTX_AUTHORITY ";
            
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "         WHERE AUTH_SUBJECT_CODE IN ('"+quoteLiteral(m_UID)+"') AND SUBJECT_CODE = 'U0' "+
            		 "         UNION ALL  "+
            		 "         SELECT * FROM MTX_AUTHORITY ";
            
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "         WHERE AUTH_SUBJECT_CODE IN ("+usrOrgs+") AND SUBJECT_CODE = 'O0' "+
                     "         UNION ALL "+
                     "         SELECT * FROM MTX_AUTHORITY ";
            
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "         WHERE AUTH_SUBJECT_CODE IN ("+userGroups+") AND SUBJECT_CODE = 'G0' "+
                     "     ) TMP WHERE TMP.OBJECT_CODE = 'C0' AND AUTHORITY_NO > 1 "+
                      " ) ";
			
            cloger.core("CategoryAuthList sql  : " + m_SQL);
            
        } catch (Exception error) {
            throw error;
        }
        
        return m_SQL;
    }	

	
	// Doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String quoteLiteral( String value ) {
		return value == null ? null : value.replace("'", "''");
	}

	
	// Returns the user's group codes as a quoted, comma separated list
	private String getGroupCodeFromUser( Connection conn, String uid ) throws Exception {
        
        PreparedStatement   pstmt       = null;
        ResultSet           result      = null;
        String              query       = null;
        StringBuffer        groupCodes  = new StringBuffer();
        String 				tmpCode		="";
        
        try {
        
            query = "SELECT GROUP_CODE FROM MTX_GROUP_LINK ";
	        if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
	        query += " WHERE USER_CODE = ? ";
            if ( Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS) )
	            query += " ORDER BY GROUP_CODE";
            
	        pstmt = conn.prepareStatement(query);
	        pstmt.setString(1, uid);
	        result = pstmt.executeQuery();
            
            int j = 0;
            while( result.next() ) {
            	tmpCode = result.getString(1);
                if ( j == 0 ) groupCodes.append ( tmpCode );
                else groupCodes.append ( "','"+tmpCode );
                j++;
            }
            result.close();
            pstmt.close();
	        pstmt = null;
	        
	        return "'"+groupCodes.toString()+"'";
        } catch (Exception error) {
			ErrorMessage = error.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getGroupCodeFromUser Error : " + ErrorMessage );
            
			throw error;
        } finally {
            if (result != null) try { result.close(); } catch (Exception e) {}
            if (pstmt  != null) try { pstmt.close();  } catch (Exception e) {}
            groupCodes = null;
        }
        
    }
	
	
	protected String getSQLCategoryAuthTreeRoot(Connection conn, String SQLParams) throws Exception {
		
        try {
            
        	if ( !Util.isEmpty(m_Object) ) {
	            
        		m_SQL = "SELECT A.CATS_CODE AS \"CODE\", A.CATS_NAME AS \"NAME\", "+
           		 "     (SELECT COUNT(*) FROM MTX_CATS_REPORT B ";
        		if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
        		m_SQL += " WHERE B.CATS_CODE = A.CATS_CODE ";
				if (!Util.isEmpty(m_OJCode)) {
					m_SQL += "      AND REPORT_CODE = '"+quoteLiteral(m_OJCode)+"' ";
				}
				m_SQL +=  ") AS AUTHORITY_NO, ";
				if ( m_IsPostgresBased ) {
					m_SQL +=  " CAST('C0' AS TEXT) AS OBJECT_CODE "; 
	    		} else {
	    			m_SQL +=  " 'C0' AS OBJECT_CODE "; 
	    		}
				m_SQL += "  FROM MTX_CATEGORY A ";
				if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
				m_SQL += " WHERE A.CATS_CODE = 'DEFAULT' ";
        	}
        	
        	cloger.core("ResourceAuthTreeRoot sql  : " + m_SQL);
            
        } catch (Exception error) {
            throw error;
        }
        
        return m_SQL;
    }
	
	
	
	protected String getSQLCategoryAuthTreeExcRoot(Connection conn, String SQLParams) throws Exception {
		String keyWrod = "\"";
        try {
            
        	if ( !Util.isEmpty(m_Object) ) {
	            
        		// product types 14 and 15 use the column name without quotes
        		if ( v_ProductNo == 14 | v_ProductNo == 15 ) keyWrod = "";
        		
        		m_SQL = "SELECT TMP.* FROM ( "+SQLParams+" ) TMP "+
                		 "  WHERE TMP."+keyWrod+"CODE"+keyWrod+" NOT IN ('DEFAULT') ";
        	}
        	
        	cloger.core("ResourceAuthTreeRoot sql  : " + m_SQL);
            
        } catch (Exception error) {
            throw error;
        }
        
        return m_SQL;
    }
	
		
	protected String getSQLCategoryAuthTree( Connection conn ) throws Exception {
		
        PreparedStatement	stmt  	= null;
        ResultSet           result  = null;
        String  			query 	= "";
        String 				cats	= "";
        
        try {
            
        	String usrOrgs = getOrgTreeCodeFromUser( conn , m_UID );
        	String userGroups = this.getGroupCodeFromUser( conn , m_UID );
        	
        	query = "     SELECT DISTINCT AUTH_OBJECT_CODE FROM ( "+
               		"         SELECT * FROM MTX_AUTHORITY ";
            if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
            query += "         WHERE AUTH_SUBJECT_CODE IN (?) AND SUBJECT_CODE = 'U0' "+
               		 "         UNION ALL  "+
               		 "         SELECT * FROM MTX_AUTHORITY ";
            if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
            query += "         WHERE AUTH_SUBJECT_CODE IN ("+usrOrgs+") AND SUBJECT_CODE = 'O0' "+
               		 "         UNION ALL "+
               		 "         SELECT * FROM MTX_AUTHORITY ";
            if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
            query += "         WHERE AUTH_SUBJECT_CODE IN ("+userGroups+") AND SUBJECT_CODE = 'G0' "+
               		 "     ) TMP WHERE TMP.OBJECT_CODE = 'C0' AND AUTHORITY_NO > 1 ";
            
        	stmt = conn.prepareStatement( query );
        	stmt.setString(1, m_UID);
            result = stmt.executeQuery();
            
            String catsCode = "";
            int cnt = 0;
            while( result.next() ) {
            	catsCode = result.getString(1);
            	if ( !Util.isEmpty(catsCode) ) {
            		if ( cnt > 0 || !Util.isEmpty(cats) ) cats += ",";
            		cats += getCateTreeCode( conn, catsCode );
                	cnt++;
            	}
            }
            result.close();
            stmt.close();
            
            if ( Util.isEmpty(cats) ) cats = "''";
        	
            m_SQL = "SELECT A.CATS_CODE AS \"CODE\", A.CATS_NAME AS \"NAME\", "+
            		 "     (SELECT COUNT(*) FROM MTX_CATS_REPORT B ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += " WHERE B.CATS_CODE = A.CATS_CODE";
            if (!Util.isEmpty(m_OJCode)) {
					m_SQL += "      AND REPORT_CODE = '"+quoteLiteral(m_OJCode)+"'";
            }
            m_SQL +=  ") AS AUTHORITY_NO, ";
            
            if ( m_IsPostgresBased ) {
    				m_SQL +=  " CAST('C0' AS TEXT) AS OBJECT_CODE "; 
    		} else {
    				m_SQL +=  " 'C0' AS OBJECT_CODE "; 
    		}
            
           m_SQL += ", A.PARENT_CATS_CODE AS PARENT_CODE "+
           		 "  FROM MTX_CATEGORY A ";
           if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
           m_SQL += " WHERE A.CATS_CODE IN ( "+cats+" ) ";
        	
            cloger.core("CategoryAuthTree sql  : " + m_SQL);

        } catch (Exception error) {
            throw error;
        } finally {
        	try { if ( result != null ) result.close(); } catch (Exception e) {}
        	try { if ( stmt   != null ) stmt.close();   } catch (Exception e) {}
        }
        
        return m_SQL;
    }
	
}
