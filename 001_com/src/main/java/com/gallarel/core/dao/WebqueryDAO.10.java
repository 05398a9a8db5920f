package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Keys;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

public class WebqueryDAO
{
//========================================================
// Field Region
//========================================================
	protected   static CLoger        cloger         = new CLoger();
	protected   Generator            m_Generator 	= new Generator();
	protected   Crypt                m_Crypt        = new Crypt();
	protected 	DatabaseInfo         m_DbmsInfo      = new DatabaseInfo();
	protected 	Message              m_Message       = new Message();

	protected   String   		 	 m_CID           = null;
	protected   String   		 	 m_UID	         = null;
	protected   String   		 	 m_OWNER         = null;
	protected   String   		 	 m_TABLE         = null;
	protected   String   		 	 m_OTHER         = null;
	protected   String   		 	 ErrorMessage    	= null;
	protected 	int      			 m_SIDX 			= 0;

	protected 	boolean  			 m_IsDebugMode 		= false;
	protected   boolean              m_IsTransaction 	= true;
	
	// sql holds the statement and its column types separated by <@r@>; rows are separated by <@r@>, columns by <@t@>
	protected int executeSQL029030(String sql , String strValues , Connection connect ) {		
		ByteArrayOutputStream   baos 	    = null;
     	FileInputStream         fis     	= null;
     	PreparedStatement       pstmt       = null;
     	StringReader            sr          = null;
     	String               	temp        = null;
     	String                  path        = null;
        String[]                rows        = null;
        String[]                cols        = null;
        String[]                type        = null;
        String               	crud        = null;
        byte[]                  bytes       = null;
        int                     updatecount = 0;
        int                     length      = 0;
        String 					text        = null;        

    	try {
    		cloger.debug("executeSQL029030 SID = " + m_SIDX + ", SQL = "+ sql);
    		crud = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),XMatrix.LIC_CRUD);
			
			cloger.debug("TDM Mode = " + crud);
			if (XMatrix.getLicenseSuccess() && !m_CID.equals("MTXRPTY") && crud.equals("R")){
				cloger.error(m_Message.getMessage("ERR02036"));
				throw new Exception(m_Message.getMessage("ERR02036"));
			}	        		
    		if (m_IsTransaction && connect.getAutoCommit())
                 connect.setAutoCommit(false);
    		
        	cols = sql.split("<@r@>");
        	sql = cols[0];
        	
        	type = cols[1].toLowerCase().split("<@t@>");
        	
        	cloger.debug("executeSQL029030: SQL = "+ sql);
        	if (m_SIDX == 30) {
        		path = resolveReportFile(strValues);
        		cloger.debug("executeSQL029030: Path = "+path);
        		baos = new ByteArrayOutputStream();
        		length = (int)cloger.sizeFile(path) ;
        		fis  = new FileInputStream(path);
        		bytes = new byte[length];
        		fis.read(bytes,0,length);
        		baos.write(bytes,0,length);
        		
        		rows = baos.toString().split("<@r@>");
            	cloger.debug("ROWS Length = " + rows.length);
        	} else {
        		rows = strValues.split("<@r@>");
        	}
    		
    		pstmt       = (PreparedStatement)connect.prepareStatement(sql);
                pstmt.setFetchSize(1000);
    		
    		for(int ii=0; rows.length>ii ; ++ii){
    			cloger.debug("rows["+ii+"] = "+rows[ii]);
    			temp = rows[ii];
    			cols = rows[ii].split("<@t@>");
    			if (cols != null ){
    				cloger.debug("COLS Length = " + cols.length);
    				cloger.debug("Type Length = " + type.length);
    				for(int jj=0;type.length>jj;jj++){
    					if (!Util.isEmpty(cols[jj])) {
    						if ("string".equals(type[jj]) || "varchar".equals(type[jj]) || "nvarchar".equals(type[jj]) ) {
    							if (Util.isEmptys(cols[jj]))
    								pstmt.setNull(jj+1,Types.VARCHAR);
    		                    else 
    		                    	pstmt.setString(jj+1,cols[jj]);    							
    						} else if ("char".equals(type[jj]) || "nchar".equals(type[jj])) {
    							if (Util.isEmptys(cols[jj]))
    								pstmt.setNull(jj+1,Types.CHAR);
    		                    else 
    		                    	pstmt.setString(jj+1,cols[jj]);    							
    						} else if ("int".equals(type[jj]) || "bit".equals(type[jj]) || "integer".equals(type[jj]) || "smallint".equals(type[jj]) || "tinyint".equals(type[jj])) {
    							if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.INTEGER);
    	                    	else 
    	                    		pstmt.setInt(jj+1,Integer.parseInt(cols[jj]));
    						} else if ("null".equals(type[jj])) {
    	                    	pstmt.setNull(jj+1,Types.NULL);
    	                    } else if ("long".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.INTEGER);
    	                    	else 
    	                    		pstmt.setLong(jj+1,Long.valueOf(cols[jj]));
    	                    } else if ("float".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.FLOAT);
    	                    	else 
    	                    		pstmt.setFloat(jj+1,Float.valueOf(cols[jj])); 
    	                    } else if ("double".equals(type[jj]) || "real".equals(type[jj]) || "decimal".equals(type[jj]) || "numeric".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.INTEGER);
    	                    	else 
    	                    		pstmt.setDouble(jj+1,Double.valueOf(cols[jj])); 
    	                    } else if ("clob".equals(type[jj]) || "nclob".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.CLOB);
    	                    	else {
    	                    		text = cols[jj];
    	    	        			if(XMatrix.DBMS_CLOBCUT) {
    	    	                		text = Util.getCutString(text,32000);
    		                        }            		
    	    	        			sr          =  new  StringReader(text);    	        			
    	                    		pstmt.setCharacterStream(jj+1,sr,text.length());	    	                    	
    	                        }
    	                    		 
    	                    } else if ("date".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.DATE);
    	                    	else 
    	                    		pstmt.setDate(jj+1,Util.sqlDate(cols[jj]));		                            		
    	                    } else if ("timestamp".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.TIMESTAMP);
    	                    	else 
    	                    		pstmt.setTimestamp(jj+1,Util.sqlTimestamp(cols[jj]));
    	                    } else if ("time".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.TIME);
    	                    	else 
    	                    		pstmt.setTime(jj+1,Util.sqlTime(cols[jj]));
    	                    } else if ("boolean".equals(type[jj])) {
		    					if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.BOOLEAN);
    	                    	else 
    	                    		pstmt.setBoolean(jj+1,Boolean.valueOf(cols[jj]));
    	                    }    							
    					}
	    			}
	    			pstmt.addBatch();
    			} 
    		}
    		
    		pstmt.executeBatch();
    		updatecount = pstmt.getUpdateCount();
    		connect.commit();    		
	    	cloger.debug("executeSQL029030 Ending ...: Rows Size = "+updatecount);
	    	return updatecount;
        } catch (Exception error) {	     			 			
 			try { connect.rollback(); } catch (Exception ignore) {}
 			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode )
 				ErrorMessage = m_Message.getMessage("ERR02027") ;
 			else
				ErrorMessage = error.getMessage() ;
 			cloger.error("WebqueryDAO  executeSQL029030 Error : " + error.getMessage() + "\n  Query : " + temp);
 			cloger.error(error);
 			return -1;
		} finally {
        	try { if (sr != null) sr.close(); } catch(Exception ignore){}
			try { if (pstmt != null) pstmt.close(); pstmt=null; } catch(Exception ignore){}			
        	try { 
        		if (m_SIDX == 30 && path != null && XMatrix.DEBUG < 3 ) cloger.deleteFile(path);        			   			
   			 	if (m_IsTransaction && !connect.getAutoCommit())  connect.setAutoCommit(true); 			 	
				if (baos != null ) baos.close(); 
				if (fis != null ) fis.close(); 
				if (rows != null ) rows = null; 
	        	if (cols != null ) cols = null;
	        	if (type != null ) type = null;
	        	if (bytes != null ) bytes = null;	        	
	        	baos = null;
				fis  = null;				
			} catch(Exception ignore){}
		}
    	
    }	
	
	private static String resolveReportFile(String name) throws IOException {
		String candidate = XMatrix.PATH_REPORTPATH + File.separator + name;
		File base = new File(XMatrix.PATH_REPORTPATH + File.separator).getCanonicalFile();
		File target = new File(candidate).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath()) || target.equals(base)) {
			throw new IOException("Invalid report file: " + name);
		}
		return candidate;
	}
	
	protected boolean getTablesInOwner(Connection connect)	throws Exception {
  		PreparedStatement 	pstmt    	= null;
  		Connection 			conTo 		= null;
  		Statement       	stmt     	= null;
        ResultSet       	rsTable    	= null;
 		String			 	query    	= null;
 		try {
			long time = System.currentTimeMillis() ;
			Timestamp timestamp = new Timestamp(time);
			query = "INSERT\tINTO MTX_META_ENTITY (SID_CODE , OWNER , ENTITY_NAME , TYPE_NO , PRODUCT_NO , SERVER_CODE , ENTITY_UNIQUEKEY ," +
			        " ENTITY_COMMENTS , CREATE_DATE , MODIFY_DATE)" +
					" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  			
  			conTo = m_Generator.getConnectionDefault();  			
  			if (isTransactionDB(m_DbmsInfo.getProductNo()) && conTo.getAutoCommit())
  				conTo.setAutoCommit(false);
			
			pstmt = (PreparedStatement)conTo.prepareStatement(query);
                        pstmt.setFetchSize(1000);
  	      	m_DbmsInfo.getDatabaseInfo(m_CID , conTo);			
			query = MetaDAO.getQueryTables(m_DbmsInfo.m_PRODUCT_NO , m_OWNER , m_TABLE);  			
  			stmt     = (Statement)connect.createStatement();
            rsTable = stmt.executeQuery(query) ;
            while(rsTable.next()) {           		
  	      		pstmt.setString ( 1 , m_DbmsInfo.m_DBMS_SID );
            	pstmt.setString ( 2 , m_DbmsInfo.m_DBMS_OID );
            	pstmt.setString ( 3 , rsTable.getString("TABLE_NAME") );
            	pstmt.setInt    ( 4 , rsTable.getInt("TYPE_NO") );
            	pstmt.setInt    ( 5 , m_DbmsInfo.m_PRODUCT_NO );
            	pstmt.setString ( 6 , m_DbmsInfo.m_SERVER_CODE );
            	pstmt.setString ( 7 , Keys.getKey() );
            	pstmt.setString ( 8 , rsTable.getString("COMMENTS") );
            	pstmt.setTimestamp( 9 , timestamp);
            	pstmt.setTimestamp( 10 , timestamp);
				pstmt.addBatch();
            }     			
			pstmt.executeBatch();
			
  			getColumnsInTables(connect,conTo);
                
  			if (isTransactionDB(m_DbmsInfo.getProductNo())) {
  				conTo.commit();
  				conTo.setAutoCommit(true);
  			}
  			if (rsTable != null) rsTable.close() ;
  			if (pstmt != null) pstmt.close();
  			if (conTo != null) conTo.close();     			
  			return true;
 		} catch (Exception error) {
 			try { if (isTransactionDB(m_DbmsInfo.getProductNo())) {
 				conTo.rollback();
 				conTo.setAutoCommit(true);
 				} 
 			} catch (Exception ignore) {}
 			
 			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode )
				ErrorMessage = m_Message.getMessage("ERR02027") ;
 			else
 				ErrorMessage = error.getMessage() ;
		    cloger.error("WebqueryDAO  getTablesInOwner Error : " + error.getMessage() + "\n  Query : " + query);
		    throw error;
		} finally {
        	try { if (rsTable != null) rsTable.close(); rsTable = null; } catch(Exception ignore){}
			try { if (stmt != null) stmt.close(); stmt=null; } catch(Exception ignore){}
			try { if (pstmt != null) pstmt.close(); pstmt=null; } catch(Exception ignore){}
			try { if (conTo != null) conTo.close(); conTo=null; } catch(Exception ignore){}
		}
 	}
	
  	protected void getColumnsInTables(Connection conFrom , Connection  conTo) throws Exception {
  		PreparedStatement 	pstmt     = null;
  		Statement         	stmt      = null;
        ResultSet         	rsColumn  = null;
 		String            	query     = null;
 		try {
			long time = System.currentTimeMillis() ;
			Timestamp timestamp = new Timestamp(time);
			query = "INSERT\tINTO MTX_META_ATTR (SID_CODE , OWNER , ENTITY_NAME , TYPE_NO , ATTR_NAME , ATTR_UNIQUEKEY , ATTR_SEQ ,"+ 
					" ATTR_KEY_YESNO , ATTR_KEY_SEQ , ATTR_TYPE , ATTR_LENGTH , ATTR_SCALE , ATTR_ISNULL , ATTR_COMMENTS , CREATE_DATE)" +
					" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
  			
  			cloger.core("SQL = "+ query);
  			pstmt = conTo.prepareStatement(query);
                        pstmt.setFetchSize(1000);
  			query = MetaDAO.getQueryColumns(m_DbmsInfo.m_PRODUCT_NO , m_OWNER , m_TABLE);
  			stmt     = conFrom.createStatement();
            rsColumn = stmt.executeQuery(query) ;
            while(rsColumn.next()) {
            	pstmt.setString ( 1 , m_DbmsInfo.m_DBMS_SID);
            	pstmt.setString ( 2 , m_DbmsInfo.m_DBMS_OID);
            	pstmt.setString ( 3 , rsColumn.getString("TABLE_NAME"));
            	pstmt.setInt 	( 4 , rsColumn.getInt("TYPE_NO"));
            	pstmt.setString ( 5 , rsColumn.getString("COLUMN_NAME"));
            	pstmt.setString ( 6 , Keys.getKey());
            	pstmt.setInt 	( 7 , rsColumn.getInt("COLUMN_SEQ"));
            	pstmt.setString ( 8 , rsColumn.getString("KEY_YES_NO"));
            	pstmt.setInt 	( 9 , rsColumn.getInt("KEY_SEQ"));
            	pstmt.setString ( 10, rsColumn.getString("DATA_TYPE"));
            	pstmt.setInt    ( 11, rsColumn.getInt("DATA_LENGTH"));
            	pstmt.setInt    ( 12, rsColumn.getInt("DATA_SCALE"));
            	pstmt.setString ( 13, rsColumn.getString("NULLABLE"));
            	pstmt.setString ( 14, rsColumn.getString("COMMENTS"));
            	pstmt.setTimestamp( 15 , timestamp);
			  	pstmt.addBatch();
            } 
            
            pstmt.executeBatch();   
            rsColumn.close();
            pstmt.close();
 		} catch (Exception error) {
 			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode )
 				ErrorMessage =  m_Message.getMessage("ERR02027") ;
 			else
 				ErrorMessage = error.getMessage() ;			
 			cloger.error("WebqueryDAO  getColumnsInTables Error : " + error.getMessage() + "\n  Query : " + query);
 			throw error;
		} finally {
        	try { if (rsColumn != null) rsColumn.close(); rsColumn = null; } catch(Exception ignore){}
			try { if (stmt != null) stmt.close(); stmt=null; } catch(Exception ignore){}
			try { if (pstmt != null) pstmt.close(); pstmt=null; } catch(Exception ignore){}			
		}
 	}
	
  	protected void setPersonalize(Connection connect) throws Exception
  	{
          PreparedStatement pstmt = null;
  		  ResultSet     	rs    = null;
 		  String		queryi  = null;	
 		  String		querya  = null;	
 		  String		querys  = null; 		  
 		  String		queryl  = null; 		  
 		  try {
 			  querys = "SELECT COUNT(*) FROM MTX_FOLDER WHERE FOLDER_CODE = ? ";
 			  long time = System.currentTimeMillis() ;
 			  Timestamp timestamp = new Timestamp(time);
 			  queryi = "INSERT INTO MTX_FOLDER (FOLDER_CODE,\tFOLDER_NAME , FOLDER_DEPTH,"+
 					   "PARENT_FOLDER_CODE , FOLDER_SEQ,\tFOLDER_PATH , OWNER_CODE,\tCREATE_DATE , MODIFY_DATE)"+
 					   " VALUES (?, ?, 1, 'MYDOCUMENT' , 0, ?, ?, ?, ?)";
 			  querya = "INSERT\t INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE , SUBJECT_CODE, OBJECT_CODE ,"+
 					   " AUTHORITY_NO, CREATE_DATE , MODIFY_DATE)"+
 					   " VALUES (?, ?, 'U0', 'F0', 7, ?, ?) ";
 			  
 			  cloger.core("setPersonalize Check = "+querys);
 			  cloger.core("setPersonalize Folder = "+queryi);
 			  cloger.core("setPersonalize Authority = "+querya);           		
           		
 	          if (m_OTHER != null) m_OTHER = m_OTHER.trim();
 	          if (m_UID != null ) m_UID = m_UID.trim();
 	          int cnt = 0 ;
 	         
 	          //Open Folder
 	          pstmt = (PreparedStatement)connect.prepareStatement(querys);
 	          pstmt.setString( 1 ,"MYDOCUMENT." + m_OTHER);
 	          queryl = querys;
 	          rs = pstmt.executeQuery();
 	    	  if (rs.next()){
 	    		  if (rs.getInt(1) > 0) {
 		    	  	 cloger.debug("기 등록된 사용자 개인 문서 정보임");
 	    		  	 cnt = 1;
 	    	  	  }
 		    	}
 	    	
               rs.close();rs = null;
               pstmt.close();pstmt = null;
           		
     	       if (cnt == 0) {
     	    	   pstmt = (PreparedStatement)connect.prepareStatement(queryi);
     	    	   pstmt.setString( 1 ,"MYDOCUMENT." + m_OTHER);
     	    	   pstmt.setString( 2 ,"My Document (" + m_OTHER + ")");
     	    	   pstmt.setString( 3 ,"MYDOCUMENT/MYDOCUMENT." + m_OTHER);
     	    	   pstmt.setString( 4 ,m_UID);
     			   pstmt.setTimestamp( 5 , timestamp);
     			   pstmt.setTimestamp( 6 , timestamp);
     			   queryl = queryi;
     	    	   pstmt.executeUpdate();
     	    	   pstmt.close();
     	    	   pstmt = null;
     	       }           		
 	          
              //Open Role 
           		querys = "SELECT COUNT(*) FROM MTX_AUTHORITY " +
	                     "WHERE AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=? " +
	                     "AND SUBJECT_CODE=? AND OBJECT_CODE=? ";
           		queryl = querys;
                cnt = 0;
                pstmt = (PreparedStatement)connect.prepareStatement(querys);
           				
           		pstmt.setString( 1 ,m_OTHER);
           		pstmt.setString( 2 ,"MYDOCUMENT." + m_OTHER);
           		pstmt.setString( 3 ,"U0");
           		pstmt.setString( 4 ,"F0");
                rs = pstmt.executeQuery();
  		    	if (rs.next()){
  		    	  if (rs.getInt(1) > 0) {
  			    	 cloger.debug("My Document Authority is exists");
  			    	 cnt = 1;
  		    	  }
  		        }
                try { if (rs != null) rs.close(); rs = null; } catch(Exception ignore){}
				try { if (pstmt != null) pstmt.close(); pstmt=null; } catch(Exception ignore){}
         		            		
  		    	if (cnt == 0) { 
  		    		pstmt = (PreparedStatement)connect.prepareStatement(querya);
  		    		pstmt.setString( 1 ,m_OTHER);
  		    		pstmt.setString( 2 ,"MYDOCUMENT." + m_OTHER);
  				    pstmt.setTimestamp( 3 , timestamp);
  				    pstmt.setTimestamp( 4 , timestamp);
  				    queryl = querya;
  		    		pstmt.executeUpdate();
  		    	}
  				
		} catch (SQLException sqlerror) {
 			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode )
 				ErrorMessage =  m_Message.getMessage("ERR04010") ; 
 			else	
 				ErrorMessage = sqlerror.getMessage() ;
		    cloger.error("WebqueryDAO  setPersonalize  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
		    throw sqlerror;
 		} catch (Exception error) {
 			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode )
				ErrorMessage = m_Message.getMessage("ERR02027") ;
 			else
 				ErrorMessage = error.getMessage() ;
		    cloger.error("WebqueryDAO  setPersonalize Error : " + error.getMessage());
		    throw error;
		} finally {
        	try { if (rs != null) rs.close(); rs = null; } catch(Exception ignore){}
			try { if (pstmt != null) pstmt.close(); pstmt=null; } catch(Exception ignore){}			
		}
  }
  		

}
