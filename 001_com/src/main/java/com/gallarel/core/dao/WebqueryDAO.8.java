package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

public class WebqueryDAO
{

    protected static CLoger cloger = new CLoger();
    protected Crypt        m_Crypt = new Crypt();
    protected Zip          m_Zip = new Zip();
    protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();
    protected Message      m_Message = new Message();

    protected String       m_SQL = null;
    protected String       m_CID = null;
    protected String       ErrorMessage = null;
    protected String       m_StartDate = null;

    protected boolean      m_IsDebugMode = false;
    protected boolean      m_IsTransaction = true;
    
    
    
    /***************************************************************************************
     * Update Binary Data to Database
     * 
     */
    protected void insertDatabaseFromFile ( String reportcode, String sheetname, String path, Connection connection ) throws Exception
    {
        PreparedStatement stmt  = null;
        FileInputStream   fis   = null;

        byte[]            buffer= null;
        
        int               length= 0;

        StringBuffer      query = new StringBuffer();

        query.append( "UPDATE MTX_PROPERTY " );
        query.append( "SET REPORT_SIZE = ?, REPORT_TEXT = ? " );
        query.append( "WHERE REPORT_CODE = ? and SHEET_CODE = ?" );

        try {
            cloger.debug( "Report Code = " + reportcode + ", Sheet Name = " + sheetname + ", Path = " + path );

            fis = new FileInputStream( path );
            length = (int)cloger.sizeFile( path );
            
            stmt = connection.prepareStatement( query.toString() );

            stmt.setInt( 1, length );
            stmt.setBinaryStream( 2, fis, length );
            stmt.setString( 3, reportcode );
            stmt.setString( 4, sheetname );

            stmt.executeUpdate();

            if ( stmt != null ) stmt.close(); 
        }
        catch ( Exception error ) {
            if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage( "ERR02027" );
            
            cloger.error( "WebqueryDAO  insertDatabaseFromFile Error : " + error.getMessage() );
            throw error;
        }
        finally { 
            try {
                if (stmt != null) stmt.close();
                stmt = null;
            }
            catch(Exception e){}

            if ( fis != null )
            { try { fis.close(); } catch(Exception e){} }

            if ( buffer != null )
                buffer = null;
            
            fis = null;
        }
    }


    
    /***************************************************************************************
     * Scheduler Log 테이블에 로그를 추가하거나 갱신한다.
     * 
     * @param  flag        - S : Insert, 그 외 : Update
     * @param  schedcode   - 스케쥴 코드
     * @param  reportcode  - 레포트 코드.
     * @param  sheetcode   - 스케쥴 시트 코드.
     * @param  date        - 종료 날짜 (Update 시 사용)
     * @param  state       - 상태 값
     * @param  desc        - 상태 메세지
     * @param  connection  - the specified connection
     * 
     * @return true        - 성공
     *         false       - 실패.
     */
    protected boolean executeSchedulerLog ( String  flag, 		    // S : Insert, 그 외 : Update
    										String  schedcode, 	    // 스케쥴 Code
    										String  reportcode,	    // 레포트 Code
    										String  sheetcode,	    // 레포트 Sheet Code
    										String  date, 		    // 종료 날짜
    										String  state,		    // 상태 값
    										String  desc,		    // 상태 메세지
    										Connection connection ) // Connection Object
    {
        PreparedStatement stmt  = null;

        StringBuffer      query = new StringBuffer();

        if ( flag.equals( "S" ) ) {
        	query.append( "INSERT INTO MTX_SCHED_LOG (SCHED_CODE,REPORT_CODE,SHEET_CODE," );
        	query.append( "SCHED_START_DATE " );
        	query.append( ",SCHED_STATUS" );
        	query.append( ",SCHED_DESC" );
        	query.append( ") " );
        	query.append( " VALUES (?,?,?,?,?,?) " );
        } else {
        	query.append( "UPDATE MTX_SCHED_LOG SET " );
        	query.append( "\t\tSCHED_END_DATE = ? " );
        	query.append( "\t\t, SCHED_STATUS = ? " );
        	query.append( "\t\t, SCHED_DESC = ? " );
        	// ----- Where
        	query.append( "WHERE" );
        	query.append( "\tSCHED_CODE = ? " );
        	query.append( "AND" );
        	query.append( "\tREPORT_CODE = ? " );
        	query.append( "AND" );
        	query.append( "\tSHEET_CODE = ? " );
        	query.append( "AND" );
        	query.append( "\tSCHED_START_DATE = ? " );
        }
        
        try {
            stmt = connection.prepareStatement( query.toString() );

            if ( flag.equals( "S" ) ){     
	            stmt.setString( 1, schedcode );
	            stmt.setString( 2, reportcode );
	            stmt.setString( 3, sheetcode );
	            stmt.setString( 4, m_StartDate );
	            stmt.setString( 5, state );
	            stmt.setString( 6, desc );
            } else {
            	stmt.setString( 1, date );
	            stmt.setString( 2, state );
	            stmt.setString( 3, desc );
	            stmt.setString( 4, schedcode );
	            stmt.setString( 5, reportcode );
	            stmt.setString( 6, sheetcode );
	            stmt.setString( 7, m_StartDate );
            }
            stmt.executeUpdate();
            
            if ( stmt != null ) stmt.close(); 
        }
        catch ( Exception error ) {
             if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                 ErrorMessage = error.getMessage();
             else
                 ErrorMessage = m_Message.getMessage( "ERR02027" );
             
             cloger.error( "WebqueryDAO  executeSchedulerLog Error : " + error.getMessage() );
             return false;
        }
        finally { 
            try {
               if (stmt != null) stmt.close();
               stmt = null;
            }
            catch(Exception e){}  
        }

        return true;
    }



    
    /***************************************************************************************
     * <br>압축된 SQL 파일들을 Batch 방식으로 DB에 실행 처리한다.
     * 파일 목록은 class 멤버변수 m_SQL 의 값을 사용한다.
     *
     * @param connection - The specified connection.
     *  
     * @return Return number of records executed
     */
    protected int executeSQLBatchZIP(Connection connection) throws Exception {
        return executeSQLBatchZIP(m_SQL, connection);
    }
    
    
    
    protected int executeSQLBatchZIP(String parampath, Connection connection) throws Exception {
    	
        ByteArrayOutputStream 	baos      = null;
        FileInputStream         fis       = null;
    	Statement stmt                    = null;
        
        String path                       = null;
        String[] buffer                   = null;
        String[] filebuffer               = null;
        String targetpath                 = null;
        String temp                       = null;
        String crud                       = null;
        byte[] bytes                      = null;
               
        int	  length = 0;
        int   rows   = 0;

        try {
            cloger.debug("Batch SQL(Multiple) Staring ...");
            cloger.debug("Batch SQL(Multiple) = " + parampath);
            
            // ----- 저작 권한 여부에 따라서 정상적으로 데이터를 가동할 것인지에 대한 체크 로직
            crud = m_Crypt.getDecryptEx( m_Crypt.getMatrixKey( 2 ), XMatrix.LIC_CRUD );
            cloger.debug( "TDM Mode = " + crud );
            
            if ( XMatrix.getLicenseSuccess() && ! m_CID.equals( "MTXRPTY" ) && crud.equals( "R" )  ) {
                cloger.error( m_Message.getMessage( "ERR02036" ) );
                throw new Exception( m_Message.getMessage( "ERR02036" ) );
            }
            
            // ----- 제품번호 50, 54, 55, 56 이외의 DBMS 는 Batch 처리시 Auto Commit 을 False 시켜준다.
            if ( m_DbmsInfo.getProductNo() != 50 
                 && m_DbmsInfo.getProductNo() != 54 
                 && m_DbmsInfo.getProductNo() != 55 
                 && m_DbmsInfo.getProductNo() != 56 )
            {
                if( connection.getAutoCommit() ) 
                    connection.setAutoCommit(false);
            }

            // ----- 첨부파일이 여러개이기 때문에 "<@r@>" 텍스트 단위로 나누어 처리한다. - START
            filebuffer = parampath.split("<@r@>");
            
            cloger.debug( "File size = " + filebuffer.length );
            
            rows = 0;
            stmt = connection.createStatement();
            baos = new ByteArrayOutputStream();
            
            for ( int ii = 0; filebuffer.length > ii; ii++ ) {
                String candidate = XMatrix.PATH_REPORTPATH + File.separator + filebuffer[ii];
                
                if ( ! isInsideFolder( XMatrix.PATH_REPORTPATH, candidate ) )
                    throw new Exception( filebuffer[ii] + " " + m_Message.getMessage( "ERR02026" ) );
                
                path = candidate;
                targetpath = path + ".tmp";
                
                cloger.debug( "Path = " + path  );
                cloger.debug( "Target Path = " + targetpath );
                
                if ( ! m_Zip.getUnZipFile( XMatrix.WEB_REQUESTCHARSET, path, targetpath ) )
                    throw new Exception( path + " " + m_Message.getMessage( "ERR02026" ) );
                
                length = (int) cloger.sizeFile( targetpath );
                fis = new FileInputStream( targetpath  );
                bytes = new byte[length];
                fis.read( bytes, 0, length );
                baos.write( bytes, 0, length );
                
                buffer = baos.toString().split( "<@r@>" );
                
                cloger.debug( "Length = " + buffer.length );
                
                // ----- 잘라낸 SQL 문 전체 반복. - START                
                for ( int jj = 0; buffer.length > jj; jj++ ) {
                    if ( buffer != null && buffer[jj] != null && buffer[jj].trim().length() > 0 ) {
                        // ----- 임시 디버깅 로직
                        temp = buffer[jj];
                        cloger.debug( "SQL[" + jj + "] = " + temp  );
            
                        stmt.addBatch( buffer[jj] );
                    }
                }
                
                stmt.executeBatch();
                rows = rows + stmt.getUpdateCount();
                
                cloger.debug( "Ending ..." );
                
                stmt.clearBatch();
                baos.reset();
                
                if ( fis != null ) fis.close();
                if ( bytes != null ) bytes = null;
                if ( buffer != null ) buffer = null;
                
                fis = null;

                if ( XMatrix.DEBUG < 3 ) {
                    cloger.deleteFile( path );
                    cloger.deleteFile( targetpath );
                }
            }
            // ----- END
                        
            // ----- 커밋 처리
            connection.commit();
            
            if ( m_IsTransaction ) connection.setAutoCommit(true);
            
            cloger.debug( "Batch SQL(Multiple) Ending: Rows Size = " + rows );
            
            return rows;
        }
        catch ( Exception error ) {
            try {
                connection.rollback();
                if ( m_IsTransaction ) connection.setAutoCommit(true);
            }
            catch ( Exception e ) {}
            
            if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage( "ERR02027" );

            cloger.error( "WebqueryDAO  executeSQLBatchZIP Error : " + error.getMessage() );            
            throw error;
        }
        finally { 
        	try {
                if (stmt != null) stmt.close();
                stmt = null;
            }
            catch(Exception e){}  

        	try {
                // ----- 임시 파일 삭제.
                if ( XMatrix.DEBUG < 3 ) {
                    cloger.deleteFile( path );
                    cloger.deleteFile( targetpath );
                }

                if ( fis != null ) fis.close();
                if ( baos != null ) baos.close();
                
                if ( buffer != null ) buffer = null;
                if ( filebuffer != null ) filebuffer = null;
                if ( bytes != null ) bytes = null;
                
                baos = null;
                fis = null;
            }
            catch(Exception e){}    
        }
    }
       
    
    
    private static boolean isInsideFolder( String base, String path ) throws IOException {
        String root = new File( base == null ? "" : base ).getCanonicalPath();
        String target = new File( path ).getCanonicalPath();
        if ( ! root.endsWith( File.separator ) ) root = root + File.separator;
        return target.startsWith( root );
    }
    
    
    
    /***************************************************************************************
     * 파일의 SQL 문들을 Batch 방식으로 실행한다.
     * 
     * @param  path        - 쿼리리스트 파일이 위치한 경로
     * @param  connection  - the specified connection
     * 
     * @return rows        - 업데이트 카운트 갯수
     */
    protected int executeSQL025( String path, Connection connection ) throws Exception {
    	
        ByteArrayOutputStream 	baos      = null;
        FileInputStream         fis       = null;
    	Statement               stmt      = null;
        
        String temp                       = null;
        String[] buffer                   = null;
        String crud                       = null;
        byte[] bytes                      = null;
               
        int	  length  = 0;
        int   rows    = 0;

        boolean isAscii = false;
        
        try {
            cloger.debug( "executeSQL025 Starting ..."  );
            cloger.debug( "Path = " + path  );
            
            // ----- 저작 권한 여부에 따라서 정상적으로 데이터를 가동할 것인지에 대한 체크 로직
            crud = m_Crypt.getDecryptEx( m_Crypt.getMatrixKey( 2 ), XMatrix.LIC_CRUD );
            cloger.debug( "TDM Mode = " + crud );
            
            if ( XMatrix.getLicenseSuccess() && ! m_CID.equals( "MTXRPTY" ) && crud.equals( "R" )  ) {
                cloger.error( m_Message.getMessage( "ERR02036" ) );
                throw new Exception( m_Message.getMessage( "ERR02036" ) );
            }
            
            if ( m_IsTransaction && connection.getAutoCommit() ) connection.setAutoCommit(false);

            if ( "1".equals( m_DbmsInfo.getCharsetFlag() ) && "US7ASCII".equals( m_DbmsInfo.getCharset() ) )
                isAscii = true;
            
            rows = 0;
            stmt = connection.createStatement();
            stmt.setFetchSize( 1000 );    
            
            baos     = new ByteArrayOutputStream();
            length   = (int)cloger.sizeFile( path );
            fis      = new FileInputStream( path );
            bytes    = new byte[length];
            fis.read( bytes, 0, length );
            baos.write( bytes, 0, length );
            
            buffer = baos.toString().split("<@r@>");
            
            cloger.debug( "Length = " + buffer.length );
            
            // ----- 잘라낸 SQL 문 전체 반복.
            for ( int jj = 0; buffer.length > jj; jj++ ) {
                cloger.debug( "SQL 1 [Start] = " + buffer[jj]  );
                if ( buffer != null && buffer[jj] != null && buffer[jj].trim().length() > 0 ) {
                    cloger.debug( "SQL 2 [" + jj + "] = " + buffer[jj]  );
                    
                    temp = buffer[jj];
                    
                    if ( isAscii )
                        temp = new String( temp.getBytes( "EUC_KR" ), "ISO8859_1" );
                    
                    stmt.addBatch( temp );
                    cloger.debug( "SQL 3 [End]" );
                }
            }

            stmt.executeBatch();
            rows = stmt.getUpdateCount();
            
            stmt.clearBatch();
            baos.reset();
            cloger.debug( "executeSQL025 Ending ..." );
            
            // ----- 커밋 처리
            connection.commit();

            cloger.debug( "Batch SQL(Multiple) Ending ...: Rows Size = " + rows );
            return rows;
        }
        catch  ( Exception error ) {
            try {
                connection.rollback();
            }
            catch( Exception e ){}

            if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage( "ERR02027" );

            cloger.error( "WebqueryDAO  executeSQL025 Error : " + error.getMessage() );            
            throw error;
        }
        finally {
        	try {
                if (stmt != null) stmt.close();
                stmt = null;
            }
            catch(Exception e){}  

        	try {
                if ( m_IsTransaction && ! connection.getAutoCommit() ) connection.setAutoCommit(true);
                
                if ( XMatrix.DEBUG < 3 ) cloger.deleteFile( path );

                if ( fis != null ) fis.close();
                if ( baos != null ) baos.close();
                
                if ( buffer != null ) buffer = null;
                if ( bytes != null ) bytes = null;
                
                baos = null;
                fis = null;
            }
            catch(Exception e){}    
        }
    }



    /***************************************************************************************
     * 파일의 SQL 문들을 하나씩 Statement 로 실행한다.
     * 
     * @param  path        - 쿼리리스트 파일이 위치한 경로
     * @param  connection  - the specified connection
     * 
     * @return rows        - 처리한 SQL 항목 갯수
     */
    protected int executeSQL035( String path, Connection connection ) throws Exception {
    	
        ByteArrayOutputStream 	baos      = null;
        FileInputStream         fis       = null;
    	Statement               stmt      = null;
        
        String temp                       = null;
        String[] buffer                   = null;
        
        byte[] bytes                      = null;
        
        int	  length = 0;
        int   rows   = 0;

        boolean isAscii = false;
        
        try {
            cloger.debug( "executeSQL035 Starting ..."  );
            cloger.debug( "Path = " + path  );
            
            if ( m_IsTransaction && connection.getAutoCommit() ) connection.setAutoCommit(false);

            if ( "1".equals( m_DbmsInfo.getCharsetFlag() ) && "US7ASCII".equals( m_DbmsInfo.getCharset() ) )
                isAscii = true;
            
            rows = 0;
            
            baos     = new ByteArrayOutputStream();
            length   = (int)cloger.sizeFile( path );
            fis      = new FileInputStream( path );
            bytes    = new byte[length];
            fis.read( bytes, 0, length );
            baos.write( bytes, 0, length );
            
            buffer = baos.toString().split("<@r@>");

            cloger.debug( "Length = " + buffer.length );
        
            // ----- 잘라낸 SQL 문 전체 반복.
            for ( int jj = 0; buffer.length > jj; jj++ ) {
                rows = rows + 1;
                
                cloger.debug( "SQL 1 [Start] = " + buffer[jj]  );
                if ( buffer != null && buffer[jj] != null && buffer[jj].trim().length() > 0 ) {
                    cloger.debug( "SQL 2 [" + jj + "] = " + buffer[jj]  );
                    
                    temp = buffer[jj];
                    
                    if ( isAscii )
                        temp = new String( temp.getBytes( "EUC_KR" ), "ISO8859_1" );
                    
                    stmt = connection.createStatement();
                    stmt.executeUpdate( temp );
                    
                    cloger.debug( "SQL 3 [End]" );
                
                    stmt.close(); stmt = null;
                }
            }
            
            baos.reset();
            cloger.debug( "executeSQL035 Ending ..." );

            // ----- 커밋 처리
            connection.commit();

            cloger.debug( "Batch SQL(Multiple) Ending ...: Rows Size = " + rows );
            return rows;
        }
        catch ( Exception error ) {
            try {
                connection.rollback();
            }
            catch ( Exception e ){}

            if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage( "ERR02027" );

            cloger.error( "WebqueryDAO  executeSQL035  Error : [" + rows + "' th] query error \n Cause : " + error.getMessage() + " Query = " + temp );
            throw error;
        }
        finally {
        	try {
                if (stmt != null) stmt.close();
                stmt = null;
            }
            catch(Exception e){}  

        	try {
                if ( m_IsTransaction && ! connection.getAutoCommit() ) connection.setAutoCommit(true);
                
                // ----- 쿼리리스트 파일 삭제.
                if ( XMatrix.DEBUG < 3 ) cloger.deleteFile( path );
        
                if ( fis != null ) fis.close();
                if ( baos != null ) baos.close();
                
                if ( buffer != null ) buffer = null;
                if ( bytes != null ) bytes = null;
                
                baos = null;
                fis = null;
            }
            catch(Exception e){}    
        }
    }


    
    /******************************************************************************************************************
     * 파일로 부터 SQL Query를 추출하여, "<@t@>" 로 구분된 뒤쪽 값들을 CLOB 파라미터로 바인딩하여 실행한다.
     *
     * Syntax 예시)
     * --------------------------------------------------------------------------------------------
     * SQL문<@t@>데이터1<@t@>데이터2
     * 
     * ※ 파라미터 구분자 -> <@t@>
     * 
     */
    protected int executeSQL026CLOB( String path, Connection connection ) throws Exception {
        
    	ByteArrayOutputStream 	baos      = null;
        FileInputStream         fis       = null;
    	PreparedStatement       pstmt     = null;
        
  		java.io.StringReader    sr        = null;
        
        String temp                       = null;
        String[] buffer                   = null;
        String[] param                    = null;
        String crud                       = null;
        
        byte[] bytes                      = null;
        
        int	  length = 0;
        int   rows   = 0;
        
        String text = null;

        try {
        	
            cloger.debug( "executeSQL026CLOB Starting ..." );
            cloger.debug( "File Path = " + path );
			
            // ----- 저작 권한 여부에 따라서 정상적으로 데이터를 가동할 것인지에 대한 체크 로직
            crud = m_Crypt.getDecryptEx( m_Crypt.getMatrixKey( 2 ), XMatrix.LIC_CRUD );
            cloger.debug( "TDM Mode = " + crud );
            
            if ( XMatrix.getLicenseSuccess() && ! m_CID.equals( "MTXRPTY" ) && crud.equals( "R" )  ) {
                cloger.error( m_Message.getMessage( "ERR02036" ) );
                throw new Exception( m_Message.getMessage( "ERR02036" ) );
            }
            
            if ( m_IsTransaction && connection.getAutoCommit() ) connection.setAutoCommit(false);

            rows = 0;

            baos     = new ByteArrayOutputStream();
            
            length = (int) cloger.sizeFile( path );
            fis = new FileInputStream( path );
            bytes = new byte[length];
            fis.read( bytes, 0, length );
            baos.write( bytes, 0, length );
            
            buffer = baos.toString().split("<@r@>");
            
            cloger.debug( "Length = " + buffer.length );
            
            // ----- 잘라낸 SQL 문 전체 반복.
            for ( int jj = 0; buffer.length > jj; jj++ ) {
                if ( buffer != null && buffer[jj] != null && buffer[jj].trim().length() > 0 ) {
                    temp = buffer[jj];
                    
                    cloger.debug( "SQL[" + jj + "] = " + temp );
                    
                    param = buffer[jj].split("<@t@>");
                    
                    // ----- 제품번호 1, 11 인 DBMS 는 파라미터가 있으면 BEGIN ... END 블록으로 감싼다.
                    if ( param.length > 1 && ( m_DbmsInfo.m_PRODUCT_NO == 1 || m_DbmsInfo.m_PRODUCT_NO == 11 ) ) {
                    	pstmt = connection.prepareStatement( "BEGIN " + param[0] + "; END; " );
                    } else {
                    	pstmt = connection.prepareStatement( param[0] );
                    }

                    for ( int kk = 1; param.length > kk; kk++ ) {
                        text = param[kk];
                        
                        if( XMatrix.DBMS_CLOBCUT ) {
                            text = Util.getCutString(text, 32000);
                        }
                        
                        sr = new StringReader( text );
                        pstmt.setCharacterStream( kk, sr, text.length() );
                    }                      
                    
                    pstmt.execute();
                    
                    rows = rows + 1;
                }
            }

            baos.reset();

            cloger.debug( "Ending ..." );

            connection.commit();
            
            if ( m_IsTransaction ) connection.setAutoCommit(true);

            cloger.debug( "executeSQL026CLOB Ending ...: Rows Size = " + rows );
            return rows;
        }
        catch ( Exception error ) {
            try {
                if ( m_IsTransaction ) {
                    connection.rollback();
                    connection.setAutoCommit(true);
                }
            }
            catch ( Exception e ) {}
            
            if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage( "ERR02027" );

            cloger.error( "WebqueryDAO  executeSQL026CLOB Error : " + error.getMessage() );            
            throw error;
        }
        finally { 
        	try {
                if (pstmt != null) pstmt.close();
                pstmt = null;
            }
            catch(Exception e){}
            
            try {
	            if ( sr != null ) sr.close();
            }
            catch(Exception e){}
            
            try {
                // ----- 쿼리리스트 파일 삭제.
                if ( XMatrix.DEBUG < 3 ) cloger.deleteFile( path );

                if ( fis != null ) fis.close();
                if ( baos != null ) baos.close();
                
                if ( buffer != null ) buffer = null;
                if ( bytes != null ) bytes = null;
                
                baos = null;
                fis = null;
            }
            catch(Exception e){}    
        }
    }

}
