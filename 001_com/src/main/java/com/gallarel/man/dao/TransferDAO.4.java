package com.gallarel.man.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.outer.core.HttpUploader;
import com.gallarel.util.Util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Copies categories, category-report links and reports (including the report
 * files) from a source database to a destination database.
 */
public class TransferDAO
{
    /** CLoger 객체 */
    protected CLoger cloger = new CLoger();

    /** Http Uploader */
    protected HttpUploader  m_Uploader     = null;
    
    /** Error Message */
    protected String        ErrorMessage   = null;

    /** Report 대상 서버 URL */
    protected Vector<String>  m_URL          = null;

    /** Message */
    protected Message m_Message = new Message( );    
    
    /** 소스 스코프 타입 */
    protected String m_SourScope          = null;
    
    /** 메트릭스 선택 리스트 내용*/
    protected String m_SelectList         = null;
    
    /** 메트릭스 권한 이관 여부*/
    protected String m_AuthScope          = null;
    
    /** 메트릭스 이관 : L(Left)-소스서버, R(Right)-대상서버*/
    protected String m_SideFlag   = "L";    
    
    /*--------------------------------+
    |     Migration Objects           |
    +--------------------------------*/

    /**
     * 카테고리 가져오기
     * @param sourdb
     * @param destdb
     * @return 카테고리 속성건수
     * @throws Exception
     */
    protected int copyCategory( Connection sourdb, Connection destdb ) throws Exception
    {
        // Upserts the selected categories from sourdb into destdb in one destination transaction.
        // That transaction also carries the category-report links and, when m_AuthScope is "1",
        // the authority rows, so all of them commit together at the end or roll back together.
        // m_SourScope and m_AuthScope must be set before the call because equals is invoked on
        // them directly.
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;
        Statement stmt           = null;
        ResultSet  result        = null;

        String  query = null;
        String  value = null;
        String[] arr  = null;
        
        /* MATRIX CATEGORY 데이터 임시 */
        String CatsCode         = null;
        String CatsName         = null;
        int    CatsDepth        = 0;
        String ParentCatsCode   = null;
        int    CatsSeq          = 0;
        String OwnerCode        = null;
        Date   CreateDate       = null;
        Date   ModifyDate       = null;            

        int rows  = 0;
        int count = 0;


        try {
            // 오토 커밋을 해제하다.
            if( destdb.getAutoCommit( ) ) destdb.setAutoCommit( false );

            /* INSERT 쿼리 */
            query = "INSERT INTO MTX_CATEGORY ("
                  + "CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ"
                  + ",OWNER_CODE,CREATE_DATE,MODIFY_DATE) "
                  + "VALUES (?,?,?,?,?,?,?,?) ";

            pstmti = destdb.prepareStatement( query );
            pstmti.setFetchSize( 1000 );

            /* UPDATE 쿼리 */
            query = "UPDATE MTX_CATEGORY SET "
                  + "CATS_NAME=?,CATS_DEPTH=?,PARENT_CATS_CODE=?,CATS_SEQ=?,OWNER_CODE=?"
                  + ",CREATE_DATE=?,MODIFY_DATE=? "
                  + "WHERE CATS_CODE=? ";

            pstmtu = destdb.prepareStatement( query );
            pstmtu.setFetchSize( 1000 );

            /* 쿼리 생성 */
            query = "SELECT\tcount(CATS_CODE) CNT "
                  + "FROM\tMTX_CATEGORY "
                  + "WHERE\tCATS_CODE = ? ";

            pstmts = destdb.prepareStatement( query );

            /* SELECT 쿼리 */
            query = "SELECT\tCATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE "
                  + "FROM MTX_CATEGORY ";
             
            // Only scopes "S1" and "S2" narrow the copy to the listed codes; any other scope
            // copies every category row.
            if( m_SourScope.equals("S1") || m_SourScope.equals("S2") ){
            	// m_SelectList holds codes separated by "<@r@>". Empty entries are skipped and
            	// single quotes are doubled, so "A01<@r@><@r@>B'2" yields the list 'A01','B''2'.
            	arr = m_SelectList.split("<@r@>");
            	
            	for(int ii=0; arr.length > ii; ii++){
                	if( !Util.isEmpty(arr[ii]) ){
                		// 따옴표를 이스케이프하여 SQL 리터럴로 사용
                		if( Util.isEmpty(value) ) value = String.format("'%s'",arr[ii].replace("'", "''"));
                		else value = String.format("%s,'%s'",value,arr[ii].replace("'", "''"));
                	}
            	}
            	
            	query += "WHERE\tCATS_CODE in ("+ value +")";
            }
            
            CatsCode        = null;
            CatsName        = null;
            CatsDepth       = 0;
            ParentCatsCode  = null;
            CatsSeq         = 0;
            OwnerCode       = null;
            CreateDate      = null;
            ModifyDate      = null;
            
            rows  = 0;
            count = 0;
            
            /* 쿼리 실행 */
            stmt   = sourdb.createStatement( );
            result = stmt.executeQuery( query );
                        
            while( result.next( ) ){
                CatsCode        = result.getString( "CATS_CODE" );
                CatsName        = result.getString( "CATS_NAME" );
                CatsDepth       = result.getInt( "CATS_DEPTH" );
                ParentCatsCode  = result.getString( "PARENT_CATS_CODE" );
                CatsSeq         = result.getInt( "CATS_SEQ" );                
                OwnerCode       = result.getString( "OWNER_CODE" );
                CreateDate      = result.getDate( "CREATE_DATE" );
                ModifyDate      = result.getDate( "MODIFY_DATE" );

                // 기존 데이터 존재 여부
                cloger.debug( new StringBuilder( "CATS: CatsCode = " ).append( CatsCode ).toString( ) );
                // The check runs on destdb while both batches are still pending, so it sees only
                // rows that existed before this call. Two source rows with the same code both land
                // in the insert batch.
                rows = exist( 1, CatsCode, null, null, null, pstmts );

                // A positive count sends the row to the UPDATE batch keyed by CATS_CODE; otherwise
                // it goes to the INSERT batch.
                if( rows > 0 ) {
                    cloger.debug( new StringBuilder( "CATS(update): CatsCode = " ).append( CatsCode ).toString( ) );

                    pstmtu.setString( 1, CatsName );
                    pstmtu.setInt( 2, CatsDepth );
                    pstmtu.setString( 3, ParentCatsCode );
                    pstmtu.setInt( 4, CatsSeq );
                    pstmtu.setString( 5, OwnerCode );
                    pstmtu.setDate( 6, CreateDate );
                    pstmtu.setDate( 7, ModifyDate );                    
                    pstmtu.setString( 8, CatsCode );

                    pstmtu.addBatch( );
                }
                else{
                    cloger.debug( new StringBuilder( "CATS(insert): CatsCode = " ).append( CatsCode ).toString( ) );

                    pstmti.setString( 1, CatsCode );
                    pstmti.setString( 2, CatsName );
                    pstmti.setInt( 3, CatsDepth );
                    pstmti.setString( 4, ParentCatsCode );
                    pstmti.setInt( 5, CatsSeq );
                    pstmti.setString( 6, OwnerCode );
                    pstmti.setDate( 7, CreateDate );
                    pstmti.setDate( 8, ModifyDate );

                    pstmti.addBatch( );
                }
            }

            // Inserts run before updates, and both batches flush only after the whole source
            // result set has been read.
            pstmti.executeBatch( ); // 일괄 Insert 실행
            pstmtu.executeBatch( ); // 일괄 Update 실행
            
            //카텟고리-레포트 가져오기
            copyCatsReport(sourdb, destdb);
            
            //카테고리 권한 
            if( m_AuthScope.equals("1") ) copyAuthority( sourdb, destdb );

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount( );

            destdb.commit( );
        }
        catch( Exception error ){
        	cloger.error( error );
        	
            //트랜잭션 회귀
            destdb.rollback( );
            // Rethrown after rollback so the caller sees the original failure; the finally block
            // still restores autocommit.
            throw error;
        }
        finally {
            // 커밋 설정을 원상복구하다.
            if( !destdb.getAutoCommit( ) ) destdb.setAutoCommit( true );

            // Each close is guarded on its own so one failing close does not skip the rest.
            try { if( result != null ) { result.close( ); } result = null; } catch( Exception ignored ) { }
            try { if( pstmts != null ) { pstmts.close( ); } pstmts = null; } catch( Exception ignored ) { }
            try { if( pstmti != null ) { pstmti.close( ); } pstmti = null; } catch( Exception ignored ) { }
            try { if( pstmtu != null ) { pstmtu.close( ); } pstmtu = null; } catch( Exception ignored ) { }
            try { if( stmt != null ) { stmt.close( ); } stmt = null; } catch( Exception ignored ) { }
        }

        return count;
    }
    
    /**
     * 카테고리-레포트
     * @param sourdb
     * @param destdb
     * @return 카테고리 속성건수
     * @throws Exception
     */
    protected int copyCatsReport( Connection sourdb, Connection destdb ) throws Exception
    {
        // Upserts category-report links. This method never commits and never restores autocommit,
        // so it runs inside the caller's transaction. When called from copyCategory, its rows
        // become permanent only with that method's commit. On failure it rolls destdb back itself
        // before rethrowing.
        PreparedStatement pstmts     = null;
        PreparedStatement pstmti     = null;
        PreparedStatement pstmtu     = null;
        Statement         stmt           = null;
        ResultSet         result         = null;

        String  query  = null;
        String  value  = null;
        String[] arr   = null;
        
        /* MATRIX CATEGORY_REPORT 데이터 임시 */
        String CatsCode         = null;
        String ReportCode       = null;
        int    ReportSeq        = 0;
        Date   CreateDate       = null;
        Date   ModifyDate       = null;            

        int rows  = 0;
        int count = 0;


        try {
            // 오토 커밋을 해제하다.
            if( destdb.getAutoCommit( ) ) destdb.setAutoCommit( false );

            /* INSERT 쿼리 */
            query = "INSERT INTO MTX_CATS_REPORT ("
                  + "CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE) "
                  + "VALUES (?,?,?,?,?) ";

            pstmti = destdb.prepareStatement( query );
            pstmti.setFetchSize( 1000 );

            /* UPDATE 쿼리 */
            query = "UPDATE MTX_CATS_REPORT SET "
                  + "REPORT_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? "
                  + "WHERE CATS_CODE=? AND REPORT_CODE=?";

            pstmtu = destdb.prepareStatement( query );
            pstmtu.setFetchSize( 1000 );

            /* 쿼리 생성 */
            query = "SELECT\tcount(CATS_CODE) CNT "
                  + "FROM\tMTX_CATS_REPORT "
                  + "WHERE\tCATS_CODE = ? ";

            pstmts = destdb.prepareStatement( query );

            /* SELECT 쿼리 */
            query = "SELECT\tCATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE "
                  + "FROM MTX_CATS_REPORT ";
             
            // Same scope rule and "<@r@>" list as copyCategory, but the codes filter CATS_CODE, so
            // every report link of each listed category is copied.
            if( m_SourScope.equals("S1") || m_SourScope.equals("S2") ){
            	arr = m_SelectList.split("<@r@>");
            	
            	for(int ii=0; arr.length > ii; ii++){
                	if( !Util.isEmpty(arr[ii]) ){
                		// 따옴표를 이스케이프하여 SQL 리터럴로 사용
                		if( Util.isEmpty(value) ) value = String.format("'%s'",arr[ii].replace("'", "''"));
                		else value = String.format("%s,'%s'",value,arr[ii].replace("'", "''"));
                	}
            	}
            	
            	query += "WHERE\tCATS_CODE in ("+ value +")";
            }
            
            CatsCode        = null;
            ReportCode      = null;
            ReportSeq       = 0;                
            CreateDate      = null;
            ModifyDate      = null;            
            
            rows  = 0;
            count = 0;
            
            /* 쿼리 실행 */
            stmt   = sourdb.createStatement( );
            result = stmt.executeQuery( query );
                        
            while( result.next( ) ){
                CatsCode    = result.getString( "CATS_CODE" );
                ReportCode  = result.getString( "REPORT_CODE" );
                ReportSeq   = result.getInt( "REPORT_SEQ" );                
                CreateDate  = result.getDate( "CREATE_DATE" );
                ModifyDate  = result.getDate( "MODIFY_DATE" );

                // 기존 데이터 존재 여부
                rows = exist( 2, CatsCode, ReportCode, null, null, pstmts );

                if( rows > 0 ) {
                    pstmtu.setInt( 1, ReportSeq );
                    pstmtu.setDate( 2, CreateDate );
                    pstmtu.setDate( 3, ModifyDate );                    
                    pstmtu.setString( 4, CatsCode );
                    pstmtu.setString( 5, ReportCode );

                    pstmtu.addBatch( );
                }
                else{
                    pstmti.setString( 1, CatsCode );
                    pstmti.setString( 2, ReportCode );
                    pstmti.setInt( 3, ReportSeq );
                    pstmti.setDate( 4, CreateDate );
                    pstmti.setDate( 5, ModifyDate );

                    pstmti.addBatch( );
                }
            }

            pstmti.executeBatch( ); // 일괄 Insert 실행
            pstmtu.executeBatch( ); // 일괄 Update 실행

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount( );
        }
        catch( Exception error ){
        	cloger.error( error );
        	
            //트랜잭션 회귀
            destdb.rollback( );
            throw error;
        }
        finally {

            try { if( result != null ) { result.close( ); } result = null; } catch( Exception ignored ) { }
            try { if( pstmts != null ) { pstmts.close( ); } pstmts = null; } catch( Exception ignored ) { }
            try { if( pstmti != null ) { pstmti.close( ); } pstmti = null; } catch( Exception ignored ) { }
            try { if( pstmtu != null ) { pstmtu.close( ); } pstmtu = null; } catch( Exception ignored ) { }
            try { if( stmt != null ) { stmt.close( ); } stmt = null; } catch( Exception ignored ) { }
        }

        return count;
    }
    
    /**
     * 레포트 속성 가져오기
     * @param connection
     * @return Vector<String>
     * @throws Exception
     */
    protected Vector<String> getReport( Connection connection ) throws Exception
    {
    	// Lists reports on the given connection, leaving out modules MV, MM and MW. Each row
    	// becomes one string of eight fields joined by "<@t@>" in this order: report code, name,
    	// folder code, path, module code, description, create date, modify date.
    	Vector<String> vector = new Vector<String>( );

        PreparedStatement pstmt = null;
        ResultSet         result = null;

        String query = null;
        String value = null;


        try {
            query = "SELECT\tREPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE "
                  + "\t\t,MODULE_CODE,REPORT_DESC,ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1 "
                  + "\t\t,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE "
                  + "FROM\tMTX_REPORT "
                  + "WHERE\tMODULE_CODE not in ('MV','MM','MW') ";

            // The name filter applies only on the source side ("L") and only when m_SelectList is
            // non-empty. Here m_SelectList is bound whole as one search term, not split on
            // "<@r@>".
            if( !Util.isEmpty( m_SelectList ) && m_SideFlag.equals("L") ){
            	// "||" concatenates on the database side, so the term "abc" becomes the pattern
            	// "%abc%" and matches it anywhere in REPORT_NAME.
            	query += "AND\tREPORT_NAME like '%' || ? || '%' ";
            	
            	pstmt = connection.prepareStatement( query );
            	pstmt.setString( 1, m_SelectList );            	
            }
            else{
            	pstmt = connection.prepareStatement( query );
            }

            result = pstmt.executeQuery( );

            while( result.next( ) ){
            	value = new StringBuilder( )
                .append( Util.getFilter(result.getString("REPORT_CODE"),"") ).append( "<@t@>" )	//레포트코드
                .append( Util.getFilter(result.getString("REPORT_NAME"),"") ).append( "<@t@>" ) //레포트명
                .append( Util.getFilter(result.getString("FOLDER_CODE"),"") ).append( "<@t@>" ) //폴더코드
                .append( Util.getFilter(result.getString("REPORT_PATH"),"") ).append( "<@t@>" ) //레포트경로
    			.append( Util.getFilter(result.getString("MODULE_CODE"),"") ).append( "<@t@>" ) //모듈코드
    			.append( Util.getFilter(result.getString("REPORT_DESC"),"") ).append( "<@t@>" ) //레포트설명    			
                .append( Util.getFilter(result.getString("CREATE_DATE"),"") ).append( "<@t@>" ) //생성일자
                .append( Util.getFilter(result.getString("MODIFY_DATE"),"") ).toString( );      //수정일자
            	
            	vector.add( value );
            }
        }
        catch( Exception error ){
            throw error;
        }
        finally{
            try { if( result != null ) { result.close( ); } result = null; } catch( Exception ignored ) { }
            try { if( pstmt != null  ) { pstmt.close( ); } pstmt = null; } catch( Exception ignored ) { }
        }

        return vector;
    }
    
    /**
     * 레포트 가져오기
     * @param sourdb
     * @param destdb
     * @return 처리 건수
     * @throws Exception
     */
    protected int copyReport( Connection sourdb, Connection destdb ) throws Exception
    {
        // Uploads each selected report's file to every URL in m_URL and upserts its MTX_REPORT
        // row. It then copies authority (only when m_AuthScope is "1"), folders and properties on
        // the same destdb transaction and commits once at the end.
        PreparedStatement pstmts       = null;
        PreparedStatement pstmti       = null;
        PreparedStatement pstmtu       = null;
        Statement         stmt         = null;
        ResultSet         result       = null;
        InputStream       istream      = null;


        String query  = null;
        String value  = null;
        String[] arr  = null;
        
        /* Report Upload */
        File file = null;
        String path = null;
        String reportnm = null;
        byte[] array = null;
        
        /* REPORT 데이터 임시 */
        String ReportCode       = null;
        String ReportName       = null;
        String FolderCode       = null;
        int    ReportSeq        = 0;
        String ReportPath       = null;
        int    ReportSize       = 0;
        String ModuleCode       = null;
        String ReportDesc       = null;
        int    AccessCnt        = 0;
        Date   AccessDate       = null;
        int    ExpectTime       = 0;
        String Attribute1       = null;
        String Attribute2       = null;
        String OwnerCode        = null;
        String ModifyCode       = null;
        Date   CreateDate       = null;
        Date   ModifyDate       = null;
        
        String url = null;
        
        int rows  = 0;
        int count = 0;


        try {
            // With no target URL nothing is copied. ErrorMessage is set and 0 is returned before
            // autocommit is touched.
            if( m_URL.size( ) <= 0 ){
                ErrorMessage = m_Message.getMessage( "ERR02999" );
                return 0;
            }
            
            // 오토 커밋을 해제하다.
            if( destdb.getAutoCommit( ) ) destdb.setAutoCommit( false );

            /* INSERT 쿼리 */
            query = "INSERT INTO MTX_REPORT ("
                  + "REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE"
                  + ",MODULE_CODE,REPORT_DESC "
                  + ",ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE) "
                  + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

            pstmti = destdb.prepareStatement( query );
            pstmti.setFetchSize( 1000 );

            /* UPDATE 쿼리 */
            query = "UPDATE MTX_REPORT SET "
                  + "REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?"
                  + ",MODULE_CODE=?,REPORT_DESC=? "
                  + ",ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?"
                  + ",OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
                  + "WHERE REPORT_CODE=? ";

            pstmtu = destdb.prepareStatement( query );
            pstmtu.setFetchSize( 1000 );

            /* 쿼리 생성 */
            query = "SELECT\tcount(REPORT_CODE) CNT "
                  + "FROM\tMTX_REPORT "
                  + "WHERE\tREPORT_CODE = ? ";

            pstmts = destdb.prepareStatement( query );

            /* SELECT 쿼리 */
            query = "SELECT\tREPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC "
                  + ",ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE "
                  + "FROM\tMTX_REPORT "
                  + "WHERE\tMODULE_CODE not in ('MV','MM','MW') ";
             
            // Same "<@r@>" code list as copyCategory. It is appended with AND because the base
            // query already has a WHERE clause excluding modules MV, MM and MW.
            if( m_SourScope.equals("S1") || m_SourScope.equals("S2") ){
            	arr = m_SelectList.split("<@r@>");
            	
            	for(int ii=0; arr.length > ii; ii++){
                	if( !Util.isEmpty(arr[ii]) ){
                		// 따옴표를 이스케이프하여 SQL 리터럴로 사용
                		if( Util.isEmpty(value) ) value = String.format("'%s'",arr[ii].replace("'", "''"));
                		else value = String.format("%s,'%s'",value,arr[ii].replace("'", "''"));
                	}
            	}
            	
            	query += "AND\tREPORT_CODE in ("+ value +")";
            }
            
            cloger.debug( new StringBuilder( "copyReport: SQL = " ).append( query ).toString( ) );
            
            ReportCode      = null;
            ReportName      = null;
            FolderCode      = null;
            ReportSeq       = 0;
            ReportPath      = null;            
            ReportSize      = 0;
            ModuleCode      = null;
            ReportDesc      = null;            
            AccessCnt       = 0;
            AccessDate      = null;
            ExpectTime      = 0;
            Attribute1      = null;
            Attribute2      = null;
            OwnerCode       = null;
            ModifyCode      = null;            
            CreateDate      = null;
            ModifyDate      = null;            
            
            url = null;
            reportnm = null;
            rows  = 0;
            count = 0;
            
            /* 쿼리 실행 */
            stmt   = sourdb.createStatement( );
            result = stmt.executeQuery( query );
                        
            while( result.next( ) ){
                ReportCode      = result.getString( "REPORT_CODE" );
                ReportName      = result.getString( "REPORT_NAME" );
                FolderCode      = result.getString( "FOLDER_CODE" );
                ReportSeq       = result.getInt( "REPORT_SEQ" );
                ReportPath      = result.getString( "REPORT_PATH" );                
                ReportSize      = result.getInt( "REPORT_SIZE" );
                ModuleCode      = result.getString( "MODULE_CODE" );
                ReportDesc      = result.getString( "REPORT_DESC" );
                AccessCnt       = result.getInt( "ACCESS_CNT" );
                AccessDate      = result.getDate( "ACCESS_DATE" );
                ExpectTime      = result.getInt( "EXPECT_TIME" );
                Attribute1      = result.getString( "ATTRIBUTE1" );
                Attribute2      = result.getString( "ATTRIBUTE2" );
                OwnerCode       = result.getString( "OWNER_CODE" );
                ModifyCode      = result.getString( "MODIFY_CODE" );
                CreateDate      = result.getDate( "CREATE_DATE" );
                ModifyDate      = result.getDate( "MODIFY_DATE" );

                // Report 파일을 전송한다.
                reportnm = ReportPath.substring(ReportPath.indexOf("/") + 1);
                
                // 전송할 파일 경로
                path = XMatrix.PATH_REPORTPATH + File.separator + ReportPath;
                cloger.debug( new StringBuilder( "Path = " ).append( path ).toString( ) );
                
                // A missing local file only skips the upload; the report row is still inserted or
                // updated below.
                if( cloger.exists( path ) ){
                	array = new byte[500];
                	file = new File(path);
                
	                // Files are uploaded while source rows are still being read, before either
	                // batch runs. A later rollback of destdb therefore does not undo files already
	                // sent to the targets.
	                for(int ii=0; m_URL.size( ) > ii; ii++){
	                	url = m_URL.get(ii);
	                	
	                	// A new uploader is built for each target URL and given the same flag,
	                	// folder code, target name and file.
	                	m_Uploader = new HttpUploader( new URL(url), 1 );
	
	                	m_Uploader.addParameter( "flag", "1" );												//업로드 타입
	                	m_Uploader.addParameter( "fpath", FolderCode );										//대상서버 업로드 경로
	                	m_Uploader.addParameter( "newname", reportnm );										// 새로운file명
	                	m_Uploader.addFile( "file", file );													// 전송할 File
	                	  
	                	istream = m_Uploader.sendMultipartPost("Migration");								// HTTP Post 전송 실행
	                	// The reply is read once into the 500-byte buffer; its content is not
	                	// examined and does not decide whether the row is copied.
	                	istream.read(array);																// 응답 수신
	                	
	                    if( istream != null ){
	                    	istream.close( );
	                    	istream = null;
	                    }      
	
	                    if( m_Uploader != null ) m_Uploader = null;
	                }
	
	                if( array != null ) array = null;
	                if( file != null ) file = null;
	                if( m_Uploader != null ) m_Uploader = null;
                }

            	// 기존 데이터 존재 여부
                rows = exist( 1, ReportCode, null, null, null, pstmts );

                if( rows > 0 ) {

                	pstmtu.setString( 1, ReportName );
                	pstmtu.setString( 2, FolderCode );
                	pstmtu.setInt( 3, ReportSeq );
                	pstmtu.setString( 4, ReportPath );
                	pstmtu.setInt( 5, ReportSize );
                    pstmtu.setString( 6, ModuleCode );
                    pstmtu.setString( 7, ReportDesc );                    
                    pstmtu.setInt( 8, AccessCnt );
                    pstmtu.setDate( 9, AccessDate );
                    pstmtu.setInt( 10, ExpectTime );
                    pstmtu.setString( 11, Attribute1 );                    
                    pstmtu.setString( 12, Attribute2 );
                    pstmtu.setString( 13, OwnerCode );
                    pstmtu.setString( 14, ModifyCode );                    
                    pstmtu.setDate( 15, CreateDate );
                    pstmtu.setDate( 16, ModifyDate );
                    pstmtu.setString( 17, ReportCode );

                    pstmtu.addBatch( );
                }
                else{
                	pstmti.setString( 1, ReportCode );
                	pstmti.setString( 2, ReportName );
                	pstmti.setString( 3, FolderCode );
                	pstmti.setInt( 4, ReportSeq );
                	pstmti.setString( 5, ReportPath );
                	pstmti.setInt( 6, ReportSize );                	
                	pstmti.setString( 7, ModuleCode );
                	pstmti.setString( 8, ReportDesc );
                	pstmti.setInt( 9, AccessCnt );
                	pstmti.setDate( 10, AccessDate );
                	pstmti.setInt( 11, ExpectTime );
                	pstmti.setString( 12, Attribute1 );
                	pstmti.setString( 13, Attribute2 );
                	pstmti.setString( 14, OwnerCode );
                	pstmti.setString( 15, ModifyCode );
                	pstmti.setDate( 16, CreateDate );
                	pstmti.setDate( 17, ModifyDate );

                    pstmti.addBatch( );
                }
            }

            pstmti.executeBatch( ); // 일괄 Insert 실행
            pstmtu.executeBatch( ); // 일괄 Update 실행
            

            //레포트 권한 
            if( m_AuthScope.equals("1") ) copyAuthority( sourdb, destdb );

            //폴더
            copyFolder( sourdb, destdb );
            
            copyProperty( sourdb, destdb );            
            
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount( );

            destdb.commit( );
        }
        catch( Exception error ){
        	 cloger.error( error );
        	
            //트랜잭션 회귀
            destdb.rollback( );
            throw error;
        }
        finally {
            // 커밋 설정을 원상복구하다.
            if( !destdb.getAutoCommit( ) ) destdb.setAutoCommit( true );
            
            try { if( array != null ) array = null; } catch( Exception ignored ) { }
            try { if( file != null ) file = null; } catch( Exception ignored ) { }
            try { if( m_Uploader != null ) m_Uploader = null; } catch( Exception ignored ) { }

            try { if( result != null ) { result.close( ); } result = null; } catch( Exception ignored ) { }
            try { if( pstmts != null ) { pstmts.close( ); } pstmts = null; } catch( Exception ignored ) { }
            try { if( pstmti != null ) { pstmti.close( ); } pstmti = null; } catch( Exception ignored ) { }
            try { if( pstmtu != null ) { pstmtu.close( ); } pstmtu = null; } catch( Exception ignored ) { }
            try { if( stmt != null ) { stmt.close( ); } stmt = null; } catch( Exception ignored ) { }
        }

        return count;
    }
}
