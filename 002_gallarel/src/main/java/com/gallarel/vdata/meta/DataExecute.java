/*
 * Drives the DataExecuteDAO steps that write and remove a user's temporary metadata and report
 * records. The three-argument constructor fixes the report code and name: for example, uid u1 and
 * table T give META_u1_TEMP and META_T_TEMP. Methods that take a Connection leave commit to the
 * caller. The deleteTempMeta and deleteTempReport overloads that take only strings open a default
 * connection, turn off auto-commit, commit, roll back on failure and close it.
 */
package com.gallarel.vdata.meta;

import com.gallarel.vdata.meta.dao.DataExecuteDAO;
import com.gallarel.vdata.meta.dao.DataObject;

import java.io.File;
import java.sql.Connection;

public class DataExecute extends DataExecuteDAO{
	
	public DataExecute() {
		
	}
	
	public DataExecute(String cid, String uid, String tname) {
		m_CID = cid;
		m_UID = uid;
		m_TABLE = tname;
		m_ReportCode = "META_"+uid+"_TEMP";
		m_ReportName = "META_"+tname+"_TEMP";
	}
	
	/**
	 * Runs object, relation, attribute and authority inserts in that order. An exception from any
	 * step is logged and not rethrown, so the later steps are skipped and the caller carries on.
	 */
	public void setMetaData(Connection conn,DataObject dataObject) throws Exception {
		
		try {
			
			setMetaObject(conn,dataObject);
			setMetaRelation(conn,dataObject);
			setMetaAttr(conn,dataObject);
			setMetaAuthority(conn,dataObject);
			
		} catch(Exception error) {
			cloger.error("setRepository Error : "+error.getMessage());
		}
	}
	
	/**
	 * Writes report rows and then authority rows for m_UID; a failure is only logged, as in
	 * setMetaData.
	 */
	public void setReportData(Connection conn,DataObject dataObject) throws Exception {
		
		try {
			
			setReport(conn,m_UID,dataObject);
			setAuthority(conn,m_UID,dataObject);
			
		} catch(Exception error) {
			cloger.error("setRepository Error : "+error.getMessage());
		}
	}
	

	
	public void deleteTempMeta(String cid, String tname) throws Exception {
		Connection connect = null;
		String entityCode = null;
		
		try {
			connect = m_Generator.getConnectionDefault();
			if (connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}
			
			if(!m_DbmsInfo.getDatabaseInfoMap(cid)) {
				throw new Exception(m_DbmsInfo.getErrorMessage());
			}
			
			// The entity code is SID.UID.table from the database info; for example, SID db1, UID
			// usr and table T1 give db1.usr.T1.
			entityCode = m_DbmsInfo.getDbmsSID()+"."+m_DbmsInfo.getDbmsUID()+"."+tname;
			
			deleteTempMeta(connect,entityCode);
			connect.commit();
		} catch (Exception error) {
			if (connect != null) {
				try {
					connect.rollback();
				} catch (Exception e) {

				}
			}
			// The failure is rethrown as a new Exception that carries only the original message
			// text.
			throw new Exception(error.getMessage() + "");
		} finally {
			if (connect != null) {
				try {
					connect.close();
				} catch (Exception e) {

				}
			}
		}
			
	}
	
	public void deleteTempMeta(Connection connect, String entityCode) throws Exception {
		cloger.debug("DataEcecute.deleteTempMeta call  EntityCode : "+entityCode);
		
		try {
			cloger.debug("ENTITY_CODE : "+entityCode);
			
			// Deletes run in order object, relation, authority, attribute; the first failure is
			// rethrown and stops the remaining deletes.
			deleteMetaObject(connect, entityCode);
			deleteMetaRelation(connect, entityCode);
			deleteMetaAuthority(connect, entityCode);
			deleteMetaAttr(connect, entityCode);
			
		} catch (Exception error) {
			throw error;
		}
	}
	
	public void deleteTempReport(String uid) throws Exception {
		Connection connect = null;
		
		try {
			connect = m_Generator.getConnectionDefault();
			if (connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}
			
			deleteTempReport(connect,uid);
			connect.commit();
		} catch (Exception error) {
			if (connect != null) {
				try {
					connect.rollback();
				} catch (Exception e) {

				}
			}
			throw new Exception(error.getMessage() + "");
		} finally {
			if (connect != null) {
				try {
					connect.close();
				} catch (Exception e) {

				}
			}
		}
			
	}
	
	public void deleteTempReport(Connection connect, String uid) throws Exception {
		
		try {
			cloger.debug("UserID : "+uid);
			
			deleteReportData(connect, uid);
			deleteAuthorityData(connect, uid);
			
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Reads the length in bytes of the file at path and stores it through the DAO's long overload;
	 * any Exception raised inside is caught and ignored.
	 */
	public void updateFileSize(Connection connect,String reportCode, String path) throws Exception {
		
		long size = 0;
		
		try {
			cloger.debug("Report Path : "+path);
			File file = new File(path);
			
			if(file.exists()) {
				size = file.length();
				cloger.debug("File size : "+size);
				updateFileSize(connect, reportCode, size);
			} else {
				throw new Error("File is not exists!");
			}
		} catch (Exception error) {
			
		}
	}
	
	
}
