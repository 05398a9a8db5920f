/*
 * Keeps an entity's metadata rows and its report rows in MTX_* tables up to date, using JDBC on a
 * connection the caller supplies. The protected set methods each rebuild one table for a
 * DataObject: they delete the old rows by key, then insert fresh ones. setMetaAuthority reads
 * MTX_META_ATTR, so it depends on attribute rows already stored. The report methods key on the
 * shared m_ReportCode field, which must be set before they are called. The set methods log
 * failures and return normally, while getTempMeta, updateFileSize and the delete methods throw,
 * and no method commits, opens or closes the connection itself.
 */
package com.gallarel.vdata.meta.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.QueryUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 데이터 Entity 관련 DAO
 */
public class DataExecuteDAO {
	/**
	 * Exception Error Message 
	 * 
	 */	
	public String ErrorMessage;

	/**
	 * Because the field is static, one logger is shared by every instance, and each method logs
	 * its SQL text and bound values to it before executing.
	 */
	protected static CLoger cloger  = new CLoger(); 
	/**
	 * JCO Connect 
	 * 
	 */
	public Generator m_Generator = new Generator();
	
    /**
     * SourceDB 정보
     *  
     */
    public DatabaseInfo m_DbmsInfo = new DatabaseInfo();

	/**
	 * 사용자 ID
	 * 
	 */
	public String m_UID 	=	null;
	/**
	 * CompanyCode
	 * 
	 */
	public String m_CID 	=	null;
	/**
	 * 테이블명
	 * 
	 */
	public String m_TABLE 	=	null;
	/**
	 * 조회 SQL
	 * 
	 */	
	public String m_SQL 	=	null;
	/**
	 *  Entity 코드
	 * 
	 */
	public String m_ENTITY	=	null;	
	/**
	 *  리포트 코드
	 * 
	 */
	public String m_ReportCode	=	null;    
	/**
	 *  리포트 이름
	 * 
	 */
	public String m_ReportName	=	null;
	
	/**
	 * Constructor
	 */
	protected DataExecuteDAO(){
	}
	
	/**
	 * 현재 리포트 코드(m_ReportCode)가 MTX_REPORT 에 존재하는지 확인
	 * 
	 * @param  conn  Connection
	 * @param  uid   사용자 ID
	 *
	 * @return 존재하면 true
	 * @throws Exception
	 */
	public boolean getTempMeta(Connection conn,String uid) throws Exception {	
	    cloger.debug("DataExecuteDAO.getTempMeta call UserID : "+uid);		
		PreparedStatement pstmt = null;		
		ResultSet result = null;
		String sql = null;		
		int cnt = 0;		
		try	{
			// Only m_ReportCode is bound; uid is used for logging alone, so the check looks at the
			// report code whoever owns it.
			sql = "SELECT COUNT(*) FROM MTX_REPORT WHERE REPORT_CODE = ? ";
			cloger.core("Temp meta report search  SQL : "+sql);	
			pstmt = conn.prepareStatement(sql);			
			pstmt.setString(1, m_ReportCode);
			result = pstmt.executeQuery();
			// If no row comes back, cnt stays 0 and the method returns false; any positive count,
			// for example 2, yields true, so duplicates are not told apart.
			if (result.next()) {
				cnt = result.getInt(1);		
			}
			if (cnt <= 0){
				return false;
			}
		}
		catch(Exception error){
			cloger.error("Error : " + error.getMessage());
			// The rethrown exception is a new plain Exception carrying only the message, so the
			// original type and stack trace are not passed up; the early return false above still
			// runs the finally block.
			throw new Exception(error.getMessage());
		}
		finally {
			if (result != null){
				try {result.close();} 
				catch (Exception ex){}				
			}							
			if (pstmt != null){
				try {pstmt.close();} 
				catch (Exception ex){}				
			}			
		}		
		return true;
	}	
			
	protected void getTableObject() {	
	}	
			
	/**
	 * MTX_META_OBJECT 의 Entity 정보를 삭제 후 다시 등록
	 * 
	 * @param  connect     Connection
	 * @param  dataObject  Entity 정보
	 */	
	protected void setMetaObject(Connection connect,DataObject dataObject) {		
	    cloger.debug("DataExecuteDAO.setMetaObject Call !");
		PreparedStatement pstmt = null;
		String sql = null;		
		String entity = null;
		try {
			sql ="";
			// Rows for the entity code are removed first so the insert below replaces them instead
			// of adding a duplicate; the two statements are not grouped here, so whether they
			// commit together depends on the caller's connection.
			sql +=" DELETE FROM MTX_META_OBJECT";
			sql +=" WHERE  ENTITY_CODE = ? ";
			entity = dataObject.ENTITY_CODE; 
			pstmt = connect.prepareStatement(sql);
			pstmt.setString(1, entity);
			//실행			
			cloger.core("META OBJECT Delete SQL : "+sql);
			cloger.core("META OBJECT Delete PARAM : "+entity);
			pstmt.executeUpdate();
			sql = null;
			// The delete statement is closed here because pstmt is reassigned next, and the
			// finally block only sees the last statement.
			pstmt.close();
			//Insert
			sql ="";
			sql +=" INSERT INTO MTX_META_OBJECT";
			sql +=" (  ENTITY_CODE,   SCHEMA_NAME,   TYPE_NO,   DBMS_CODE,   DBMS_SID,   ENTITY_SOURCE,   PARENT_ENTITY_CODE,   ENTITY_LOGICALNAME,   ENTITY_COMMENTS,   CREATE_DATE";
	        sql += ") VALUES  (   ?,?,?,?,";
	        sql += "?,?,?,?,";
	        // Nine placeholders are bound below, and their order must match the column list, with
	        // TYPE_NO bound as an int at position 3; CREATE_DATE is the SQL fragment from
	        // QueryUtil.getFunction_Sysdate for XMatrix.DBMS_DBKIND, spliced into the text.
	        sql += "?,"+QueryUtil.getFunction_Sysdate(XMatrix.DBMS_DBKIND)+" ) ";			
			pstmt = connect.prepareStatement(sql);	
			pstmt.setString(1,dataObject.ENTITY_CODE);
			pstmt.setString(2,dataObject.SCHEMA_NAME);
			pstmt.setInt(3, dataObject.TYPE_NO);
			pstmt.setString(4,dataObject.DBMS_CODE);
			
			pstmt.setString(5,dataObject.DBMS_SID);
			pstmt.setString(6,dataObject.ENTITY_SOURCE);			
			pstmt.setString(7,dataObject.PARENT_ENTITY_CODE);			
			pstmt.setString(8,dataObject.ENTITY_LOGICALNAME);
			
			pstmt.setString(9,dataObject.ENTITY_COMMENTS);
			//실행			
			cloger.core("META OBJECT Insert SQL : "+sql);
			cloger.core("META OBJECT Insert PARAM : "+dataObject.ENTITY_CODE+",  "+ dataObject.SCHEMA_NAME+", "+ dataObject.TYPE_NO+", " + dataObject.DBMS_CODE);
			cloger.core(dataObject.DBMS_SID+",  "+dataObject.ENTITY_SOURCE+", "+dataObject.PARENT_ENTITY_CODE+", "+dataObject.ENTITY_LOGICALNAME+", "+dataObject.ENTITY_COMMENTS);
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch(Exception error){
			// Failures are only logged and the method returns normally, so a caller cannot tell
			// whether the delete, the insert or neither took effect.
			cloger.error("setMetaObject Error : " + error.getMessage());
		}
		finally {
			if (pstmt != null){
				try {pstmt.close();}
				catch (Exception ex){}
			}
		}        
    }
	
	/**
	 * MTX_META_RELATION 의 Entity 관계를 삭제 후 다시 등록
	 * 
	 * @param  connect     Connection
	 * @param  dataObject  Entity 정보
	 */	
	protected void setMetaRelation(Connection connect,DataObject dataObject) {		
	    cloger.debug("DataExecuteDAO.setMetaRelation Call !");
		PreparedStatement pstmt = null;
		String sql = null;		
		String entity = null;
		String pentity = null;		
		try {
			sql ="";
			sql +=" DELETE FROM MTX_META_RELATION";
			// The delete matches both entity and parent codes, so relations of the same entity to
			// other parents are kept and only the pair being re-inserted is replaced.
			sql +=" WHERE  ENTITY_CODE=?  AND P_ENTITY_CODE = ? ";
			
			entity = dataObject.ENTITY_CODE;
			pentity = dataObject.PARENT_ENTITY_CODE;
			
			pstmt = connect.prepareStatement(sql);
			// A null PARENT_ENTITY_CODE binds SQL NULL, and the equality test then matches no row,
			// so nothing is deleted before the insert.
			pstmt.setString(1, entity);		pstmt.setString(2, pentity);
			//실행						
			cloger.core("META Relation Delete SQL : "+sql);
			cloger.core("META Relation Delete PARAM : "+entity+",  "+pentity);			
			pstmt.executeUpdate();
			sql = null;
			pstmt.close();
			//Insert
			sql ="";
			sql +=" INSERT INTO MTX_META_RELATION (  ENTITY_CODE,   P_ENTITY_CODE )";
			sql +=" VALUES  (   ? , ?  ) ";
			pstmt = connect.prepareStatement(sql);
			pstmt.setString(1,dataObject.ENTITY_CODE);		pstmt.setString(2,dataObject.PARENT_ENTITY_CODE);
			//실행
			cloger.core("META Relation Insert SQL : "+sql);
			cloger.core("META Relation Insert PARAM : "+dataObject.ENTITY_CODE+",  "+dataObject.PARENT_ENTITY_CODE);
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch(Exception error){
			cloger.error("setMetaObject Error : " + error.getMessage());
		}
		finally {
			if (pstmt != null){
				try {pstmt.close();}
				catch (Exception ex){}
			}			
		}		
    }

	/**
	 * MTX_META_ATTR 의 컬럼 정보를 삭제 후 일괄 등록
	 * 
	 * @param  conn        Connection
	 * @param  dataObject  Entity 정보
	 */	
	protected void setMetaAttr(Connection conn,DataObject dataObject) {		
	    cloger.debug("DataExecuteDAO.setMetaAttr Call !");
		PreparedStatement pstmt = null;
		String sql = null;		
		String entity = null;		
		try {
			sql ="";
			sql +=" DELETE FROM MTX_META_ATTR";
			sql +=" WHERE  ENTITY_CODE = ? ";
			// All attribute rows of the entity are deleted before the batch insert, so columns
			// absent from dataObject.Columns vanish from the table.
			entity = dataObject.ENTITY_CODE; 
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, entity);
			//실행			
			cloger.core("META Attr Delete SQL : "+sql);
			cloger.core("META Attr Delete PARAM : "+entity);

			pstmt.executeUpdate();
			
			sql = null;
			pstmt.close();
			//Insert
			sql ="";
			sql +=" INSERT INTO MTX_META_ATTR";
			sql +=" (  ATTR_CODE,   ENTITY_CODE,   ATTR_SOURCE,   TYPE_NO,   ATTR_NAME,   ATTR_SEQ,   ATTR_KEY_YESNO,   ATTR_KEY_SEQ,   ATTR_TYPE,   ATTR_LENGTH,   ATTR_PRECISION,   ATTR_SCALE,   ATTR_ISNULL,   ATTR_COMMENTS,   CREATE_DATE)";
			// Fourteen placeholders map to positions 1 to 14 in the loop below; the fifteenth
			// value, CREATE_DATE, is the spliced date fragment.
			sql +=" VALUES  (   ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+QueryUtil.getFunction_Sysdate(XMatrix.DBMS_DBKIND)+" ) ";
			
			cloger.core("META Attr Insert SQL : "+sql);
			// A null Columns array throws here after the delete has already executed; the
			// exception is caught below and only logged.
			int columnCnt = dataObject.Columns.length;
			cloger.core("META Attr Columns.length : "+dataObject.Columns.length);
			//*****Column 루프 *****/
			pstmt = conn.prepareStatement(sql);
			for (int ii = 0 ; ii < columnCnt; ii++){				
				pstmt.setString(1,dataObject.Columns[ii].ATTR_CODE);
				pstmt.setString(2,dataObject.Columns[ii].ENTITY_CODE);
				pstmt.setString(3,dataObject.Columns[ii].ATTR_SOURCE);
				pstmt.setInt(4,dataObject.Columns[ii].TYPE_NO);
				pstmt.setString(5,dataObject.Columns[ii].ATTR_NAME);
				
				// These values are bound with setInt, so a number is always sent for them, never
				// SQL NULL.
				pstmt.setInt(6,dataObject.Columns[ii].ATTR_SEQ);
				pstmt.setString(7,dataObject.Columns[ii].ATTR_KEY_YESNO);
				pstmt.setInt(8,dataObject.Columns[ii].ATTR_KEY_SEQ);
				pstmt.setString(9,dataObject.Columns[ii].ATTR_TYPE);
				pstmt.setInt(10,dataObject.Columns[ii].ATTR_LENGTH);
				
				pstmt.setInt(11,dataObject.Columns[ii].ATTR_PRECISION);
				pstmt.setInt(12,dataObject.Columns[ii].ATTR_SCALE);
				pstmt.setString(13,dataObject.Columns[ii].ATTR_ISNULL);
				pstmt.setString(14,dataObject.Columns[ii].ATTR_COMMENTS);
				
				//로그 Info 
				cloger.debug("ATTR_CODE : "+dataObject.Columns[ii].ATTR_CODE);
				cloger.debug("ENTITY_CODE : "+dataObject.Columns[ii].ENTITY_CODE);
				cloger.debug("ATTR_SOURCE : "+dataObject.Columns[ii].ATTR_SOURCE);
				cloger.debug("TYPE_NO : "+dataObject.Columns[ii].TYPE_NO);
				cloger.debug("ATTR_NAME : "+dataObject.Columns[ii].ATTR_NAME);
				cloger.debug("ATTR_SEQ : "+dataObject.Columns[ii].ATTR_SEQ);
				
				pstmt.addBatch();	
			}	
			// The queued inserts go out in one call; for three columns the driver receives three
			// inserts together.
			pstmt.executeBatch();			
			cloger.debug("META ATTR  ExecuteBatch Count : "+pstmt.getUpdateCount());
		}
		catch(Exception error){
			cloger.error("setMetaObject Error : " + error.getMessage());			
		}
		finally {
			if (pstmt != null){
				try {pstmt.close();}
				catch (Exception ex){}
			}
		}		
    }	
	
	/**
	 * Entity 와 하위 Attr 의 기본(DEFAULT) 권한을 삭제 후 다시 부여
	 * 
	 * @param  connect     Connection
	 * @param  dataObject  Entity 정보
	 */	
	protected void setMetaAuthority(Connection connect,DataObject dataObject) {		
	    cloger.debug("DataExecuteDAO.setMetaAuthority Call !");
		PreparedStatement pstmt = null;
		String sql = null;		
		String object = null;		
		try {
			sql ="";
			sql +=" DELETE FROM MTX_META_AUTHORITY";
			// LIKE with a trailing % removes DEFAULT grants for the entity itself and for every
			// object code that begins with it; entity code S.T gives the pattern S.T%.
			sql +=" WHERE  AUTH_SUBJECT_CODE='DEFAULT' AND AUTH_OBJECT_CODE LIKE ? ";
			object = dataObject.ENTITY_CODE; 
			pstmt = connect.prepareStatement(sql);
			pstmt.setString(1, object+"%");
			//실행			
			cloger.core("META AUTHORITY Delete SQL : "+sql);
			cloger.core("META AUTHORITY Delete PARAM : "+object+"%");			
			pstmt.executeUpdate();			
			sql = null;
			pstmt.close();
			//Insert	
			sql ="";
			sql +=" INSERT INTO MTX_META_AUTHORITY (  AUTH_SUBJECT_CODE,   AUTH_OBJECT_CODE,   SUBJECT_CODE,   OBJECT_CODE,   ROWAUTH_CODE,   AUTHORITY_NO,   CREATE_DATE )";
			// The entity's own grant uses fixed literals: subject type O0, object type M0, an
			// empty ROWAUTH_CODE and AUTHORITY_NO 3, with the entity code as the single bound
			// value.
			sql +=" VALUES  (   'DEFAULT',   ?,   'O0',   'M0',   '',   3, "+QueryUtil.getFunction_Sysdate(XMatrix.DBMS_DBKIND)+" ) ";			
			pstmt = connect.prepareStatement(sql);
			//표준 권한부여
			pstmt.setString(1,object);			
			cloger.core("META AUTHORITY Inaert SQL : "+sql);
			cloger.core("META AUTHORITY Insert PARAM : "+object);			
			pstmt.executeUpdate();					
			sql = null;
			pstmt.close();
			//표준 권한부여 [하위 Entity]					
			sql ="";
			// Attribute grants are copied from MTX_META_ATTR by INSERT ... SELECT, one row per
			// stored attribute with object type MA. They cover only attributes already written, so
			// setMetaAttr must run first for new columns to be included; an entity with no
			// attribute rows inserts nothing here.
			sql +="INSERT INTO MTX_META_AUTHORITY ";
			sql +="(  AUTH_SUBJECT_CODE,   AUTH_OBJECT_CODE,   SUBJECT_CODE,   OBJECT_CODE,   ROWAUTH_CODE,   AUTHORITY_NO,   CREATE_DATE ) ";
			sql +="SELECT 'DEFAULT' AS AUTH_SUBJECT_CODE, ";
			sql +="       ATTR_CODE AS AUTH_OBJECT_CODE, ";
			sql +="       'O0' AS SUBJECT_CODE, ";
			sql +="       'MA' AS OBJECT_CODE, ";
			sql +="       '' AS ROWAUTH_CODE, ";
			sql +="       3 AS AUTHORITY_NO, ";
			sql += QueryUtil.getFunction_Sysdate(XMatrix.DBMS_DBKIND)+" AS CREATE_DATE ";			
			sql +="  FROM  MTX_META_ATTR ";
			sql +=" WHERE  ENTITY_CODE = ? ";			
			pstmt = connect.prepareStatement(sql);
			//하부 Attr 권한부여			
			pstmt.setString(1,dataObject.ENTITY_CODE);						
			//실행
			cloger.core("META AUTHORITY Inaert Attr SQL : "+sql);
			cloger.core("META AUTHORITY Insert Attr PARAM : "+object);			
			pstmt.executeUpdate();
			sql = null;
			pstmt.close();			
		}
		catch(Exception error){
			cloger.error("setMetaObject Error : " + error.getMessage());
		}
		finally {
			if (pstmt != null){
				try {pstmt.close();}
				catch (Exception ex){}
			}
		}
    }	
	
	/**
	 * 사용자의 MYDOCUMENT 폴더에 리포트(m_ReportCode, m_ReportName) 등록
	 * 
	 * @param  connect     Connection
	 * @param  uid         사용자 ID
	 * @param  dataObject  Entity 정보
	 */	
	public void setReport(Connection connect,String uid,DataObject dataObject) {		
	    cloger.core("DataExecuteDAO.setReport Call !");		
		PreparedStatement pstmt = null;		
		String sql = null;		
		try {
			sql ="";
			sql +=" INSERT INTO MTX_REPORT (  REPORT_CODE,   REPORT_NAME,   FOLDER_CODE,   REPORT_SEQ,   REPORT_PATH,   REPORT_SIZE,   MODULE_CODE,   OWNER_CODE,   CREATE_DATE )";
			// REPORT_SEQ is the literal 0 and REPORT_SIZE is bound as 0 below; updateFileSize can
			// replace the size later.
			sql +=" VALUES  (   ?,   ?,   ?,   0,   ?,   ?,   ?,   ?, "+ QueryUtil.getFunction_Sysdate(XMatrix.DBMS_DBKIND) +" ) ";
			cloger.core("MTX_REPORT Inaert SQL : "+sql);			
			pstmt = connect.prepareStatement(sql);			
			// m_ReportCode and m_ReportName must be set on the instance before this call; the
			// insert runs without checking whether the code exists, which getTempMeta can do
			// beforehand.
			pstmt.setString(1,m_ReportCode);
			pstmt.setString(2,m_ReportName);
			// Folder and path are built from uid and m_ReportCode: for uid u1 and report code R100
			// the folder is MYDOCUMENT.u1 and the path is MYDOCUMENT.u1/R100.mtmz.
			pstmt.setString(3,"MYDOCUMENT." + uid);
			pstmt.setString(4,"MYDOCUMENT."+uid+"/"+m_ReportCode+".mtmz");			
			pstmt.setInt(5,0);	
			pstmt.setString(6,"M0");
			pstmt.setString(7,uid);
			pstmt.executeUpdate();				
			sql = null;
			pstmt.close();
		}
		catch(Exception error){
			// Insert failures are logged and the method returns normally, as in the metadata set
			// methods.
			cloger.error("setMetaObject Error : " + error.getMessage());
		}
		finally {
			if (pstmt != null){
				try {pstmt.close();}
				catch (Exception ex){}
			}
		}        
    }	
	
	/**
	 * 사용자에게 리포트(m_ReportCode) 권한 부여
	 * 
	 * @param  connect     Connection
	 * @param  uid         사용자 ID
	 * @param  dataObject  Entity 정보
	 */	
	public void setAuthority(Connection connect,String uid,DataObject dataObject) {		
	    cloger.core("DataExecuteDAO.setAuthority Call !");		
		PreparedStatement pstmt = null;		
		String sql = null;		
		try {
			sql ="";
			sql +="INSERT INTO MTX_AUTHORITY (  AUTH_SUBJECT_CODE,   AUTH_OBJECT_CODE,   SUBJECT_CODE,   OBJECT_CODE,   AUTHORITY_NO,   CREATE_DATE) ";
			// The user gets one grant on the report, with uid as subject and m_ReportCode as
			// object, subject type U0, object type R0 and AUTHORITY_NO 3.
			sql +="VALUES  (   ?,   ?,   'U0',   'R0',   3, "+ QueryUtil.getFunction_Sysdate(XMatrix.DBMS_DBKIND) +" ) ";			
			
			cloger.core("MTX_AUTHORITY Inaert SQL : "+sql);
			
			pstmt = connect.prepareStatement(sql);			
			pstmt.setString(1, uid);
			pstmt.setString(2, m_ReportCode);
			//실행
			pstmt.executeUpdate();				
			sql = null;
			pstmt.close();	
		}
		catch(Exception error){
			cloger.error("setMetaObject Error : " + error.getMessage());
		}
		finally {
			if (pstmt != null){
				try {pstmt.close();}
				catch (Exception ex){}
			}
		}        
    }	
	
	
	/**
	 * MTX_META_OBJECT 에서 Entity 삭제
	 * 
	 * @param  connect  Connection
	 * @param  code     Entity 코드
	 * @throws Exception
	 */	
	public void deleteMetaObject(Connection connect,String code) throws Exception {		
	    cloger.debug("DataEcecuteDAO.deleteMetaObject  EntityCode : " + code);		
		PreparedStatement pstmt = null;	
		String sql = null;
		try {		
			// Unlike the set methods, failures here are logged and then rethrown unchanged, so the
			// caller sees them.
			sql = "DELETE FROM MTX_META_OBJECT WHERE  ENTITY_CODE = ? ";
			pstmt = connect.prepareStatement(sql);			
			pstmt.setString(1,code);		
			//실행			
			cloger.core("SQL : "+sql);
			cloger.core("Paream : "+code);			
			pstmt.executeUpdate();					
		}
		catch (Exception error) {
			cloger.error(error.getMessage());
			throw error;
		}
		finally{
			if (pstmt != null) {
				try {pstmt.close();}
				catch (Exception ae) {}
			}			
		}		
	}	

	/**
	 * MTX_META_RELATION 에서 Entity 와 [System]**Tables** 상위 Entity 의 관계 삭제
	 * 
	 * @param  connect  Connection
	 * @param  code     Entity 코드
	 * @throws Exception
	 */	
	public void deleteMetaRelation(Connection connect,String code) throws Exception {		
	    cloger.debug("DataEcecuteDAO.deleteMetaRelation  EntityCode : " + code);		
		PreparedStatement pstmt = null;	
		String sql = null;
		String pcode = null;
		try {		
			// The parent code is the entity code up to its last dot followed by
			// .[System]**Tables**, so S.T gives S.[System]**Tables**. A code with no dot makes
			// lastIndexOf return -1, and substring(0,-1) throws; that exception is logged and
			// rethrown.
			pcode = code.substring(0,code.lastIndexOf("."))+".[System]**Tables**";			
			// Only the relation to that derived parent is removed; relations of the entity to any
			// other parent stay.
			sql = "DELETE FROM MTX_META_RELATION WHERE  ENTITY_CODE = ? AND P_ENTITY_CODE = ? ";
			pstmt = connect.prepareStatement(sql);			
			pstmt.setString(1,code);
			pstmt.setString(2,pcode);
			//실행			
			cloger.core("SQL : "+sql);
			cloger.core("Paream  EntityCode : "+code+", "+" P_EntityCode : "+pcode);
			pstmt.executeUpdate();					
		}
		catch (Exception error) {
			cloger.error(error.getMessage());
			throw error;
		}
		finally{
			if (pstmt != null) {
				try {pstmt.close();}
				catch (Exception ae) {}
			}
		}		
	}	
	
	/**
	 * MTX_META_AUTHORITY 에서 기본(DEFAULT) 권한 삭제
	 * 
	 * @param  connect  Connection
	 * @param  code     권한 대상 코드
	 * @throws Exception
	 */		
	public void deleteMetaAuthority(Connection connect,String code) throws Exception {		
	    cloger.debug("DataEcecuteDAO.deleteMetaAuthority  EntityCode : " + code);		
		PreparedStatement pstmt = null;	
		String sql = null;		
		try {		
			// An exact match is used here, unlike the LIKE pattern in setMetaAuthority, so grants
			// whose codes merely begin with code are left in place.
			sql = "DELETE FROM MTX_META_AUTHORITY WHERE  AUTH_SUBJECT_CODE = 'DEFAULT' AND AUTH_OBJECT_CODE = ? ";
			pstmt = connect.prepareStatement(sql);			
			pstmt.setString(1,code);		
			//실행			
			cloger.core("SQL : "+sql);
			cloger.core("Paream  EntityCode : "+code);			
			pstmt.executeUpdate();					
		}
		catch (Exception error) {
			cloger.error(error.getMessage());
			throw error;
		}
		finally{
			if (pstmt != null) {
				try {pstmt.close();}
				catch (Exception ae) {}
			}
		}		
	}
	
	
	/**
	 * MTX_META_ATTR 에서 Entity 의 컬럼 정보 삭제
	 * 
	 * @param  connect  Connection
	 * @param  code     Entity 코드
	 * @throws Exception
	 */		
	public void deleteMetaAttr(Connection connect,String code) throws Exception {		
	    cloger.debug("DataEcecuteDAO.deleteMetaAttr  EntityCode : " + code);		
		PreparedStatement pstmt = null;
		String sql = null;	
		try {		
			// Every attribute row of the entity is removed, but the DEFAULT grants that
			// setMetaAuthority created for those attributes in MTX_META_AUTHORITY are not touched.
			sql = "DELETE FROM MTX_META_ATTR WHERE  ENTITY_CODE = ? ";
			pstmt = connect.prepareStatement(sql);
			pstmt.setString(1,code);		
			//실행		
			cloger.core("SQL : "+sql);
			cloger.core("Paream  EntityCode : "+code);			
			pstmt.executeUpdate();					
		}
		catch (Exception error) {
			cloger.error(error.getMessage());
			throw error;
		}
		finally{
			if (pstmt != null) {
				try {pstmt.close();}
				catch (Exception ae) {}
			}			
		}
	}
	
	/**
	 * MTX_REPORT 에서 리포트(m_ReportCode) 삭제
	 * 
	 * @param  connect  Connection
	 * @param  uid      사용자 ID
	 * @throws Exception
	 */		
	public void deleteReportData(Connection connect,String uid) throws Exception {		
	    cloger.debug("DataEcecuteDAO.deleteReportData  EntityCode : " + uid);		
		PreparedStatement pstmt = null;
		String sql = null;	
		try {		
			// The report key comes from m_ReportCode, not from uid, which is only logged; if the
			// field is null, no row matches and nothing is deleted.
			sql = "DELETE FROM MTX_REPORT WHERE  REPORT_CODE = ? ";
			pstmt = connect.prepareStatement(sql);
			pstmt.setString(1,m_ReportCode);			
			//실행		
			cloger.core("SQL : "+sql);
			cloger.core("Paream  EntityCode : "+m_ReportCode);			
			pstmt.executeUpdate();					
		}
		catch (Exception error) {
			cloger.error(error.getMessage());
			throw error;
		}
		finally{
			if (pstmt != null) {
				try {pstmt.close();}
				catch (Exception ae) {}
			}			
		}		
	}
	
	/**
	 * MTX_AUTHORITY 에서 리포트(m_ReportCode) 권한 삭제
	 * 
	 * @param  connect  Connection
	 * @param  uid      사용자 ID
	 * @throws Exception
	 */		
	public void deleteAuthorityData(Connection connect,String uid) throws Exception {		
	    cloger.debug("DataEcecuteDAO.deleteAuthorityData  EntityCode : " + uid);		
		PreparedStatement pstmt = null;	
		String sql = null;		
		try {		
			// Rows are matched on AUTH_OBJECT_CODE alone, so the grants of every subject on the
			// report are removed, not only the one for uid.
			sql = "DELETE FROM MTX_AUTHORITY WHERE  AUTH_OBJECT_CODE  = ? ";
			pstmt = connect.prepareStatement(sql);			
			pstmt.setString(1,m_ReportCode);			
			//실행			
			cloger.core("SQL : "+sql);
			cloger.core("Paream  EntityCode : "+m_ReportCode);			
			pstmt.executeUpdate();					
		}
		catch (Exception error) {
			cloger.error(error.getMessage());
			throw error;
		}
		finally{
			if (pstmt != null) {
				try {pstmt.close();}
				catch (Exception ae) {}
			}
		}		
	}	
	
	/**
	 * MTX_REPORT 의 리포트 파일 크기 갱신
	 * 
	 * @param  connect     Connection
	 * @param  reportCode  리포트 코드
	 * @param  size        파일 크기
	 * @throws Exception
	 */		
	public void updateFileSize(Connection connect,String reportCode, long size) throws Exception {		
		cloger.debug("DataEcecuteDAO.updateFileSize  ReportCode : " + reportCode + ", Size : "+ size);		
		PreparedStatement pstmt = null;	
		String sql = null;		
		try {		
			// The size is bound with setLong, so values beyond the int range pass unchanged; a
			// report code that matches no row updates nothing and raises no error.
			sql = "UPDATE MTX_REPORT SET REPORT_SIZE = ? WHERE REPORT_CODE  = ? ";
			pstmt = connect.prepareStatement(sql);			
			pstmt.setLong(1, size);
			pstmt.setString(2,reportCode);			
			//실행			
			cloger.core("SQL : "+sql);
			cloger.core("Paream  EntityCode : "+m_ReportCode);			
			pstmt.executeUpdate();					
		}
		catch (Exception error) {
			cloger.error(error.getMessage());
			// The original exception is rethrown as is, unlike in getTempMeta, so its type reaches
			// the caller.
			throw error;
		}
		finally{
			if (pstmt != null) {
				try {pstmt.close();}				
				catch (Exception ae) {}
			}
		}		
	}
}
