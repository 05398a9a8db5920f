/*
 * Runs metadata work in one database transaction. execute backs up entity and attribute data under
 * the next version number, then generates entity and attribute DDL. executeAll processes all
 * entity attributes for the given identifiers. Both methods load database info through m_Database
 * and commit on success. On any exception they roll back, store the message in ErrorMessage and
 * return false; finally restores auto-commit and closes the connection.
 */
package com.gallarel.core;

import com.gallarel.core.dao.MetaAuthDAO;
import com.gallarel.util.Util;

import java.sql.Connection;

public class MetaAuth extends MetaAuthDAO {

	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * DDL 명령을 수행한다.
	 *
	 * @return
	 */
	public boolean execute(String tags) {
		Connection		connect = null;
		int				version	= 0;

		try {

			cloger.debug("TAGS = " + tags);
			
			// Stored in an inherited field before the DAO steps run.
			m_Tags	= tags;
			
			connect = m_Generator.getConnectionDefault(); 
			connect.setAutoCommit(false);
			
			// 연결 ID 정보를 복사한다.
			getConnectionID(connect);
			
			// 데이터베이스 정보를 가져온다.
			if (m_Database.getDatabaseInfo(m_CID, connect)) {
				// These fields change only when getDatabaseInfo returns true; otherwise they keep
				// any earlier values.
				m_Productno = m_Database.getProductNo();
				m_OID		= m_Database.getDbmsOID();
				m_SID		= m_Database.getDbmsSID();
			}
			
			// 버전 정보를 생성한다.
			version = getVersionNext(connect);
			// The same version number tags both backups.
			cloger.debug("Version = " + version);

			// 백업을 수행한다.
			backupEntity(version, connect);
			// The backups run on the same connection as the DDL steps, so a later failure rolls
			// them back too.
			backupAttr(version, connect);
			
			// DDL을 생성한다.
			executeEntity(connect);
			executeAttribute(connect);
			
			connect.commit();

		} catch (Exception error) {
			
			ErrorMessage = error.getMessage();
			// If getting the connection failed, connect is null and the rollback error is ignored.
			try {connect.rollback(); } catch (Exception err) {}

			cloger.error(error);

			return false;
		} finally {
			try { if (connect != null && !connect.getAutoCommit()) connect.setAutoCommit(true); } catch (Exception err) {}
			try { if (connect != null) connect.close();  connect = null; } catch (Exception err) {}
		} 

		return true;
	}

	
	/**
	 * 엔터티/속성 정보 전체를 처리한다.
	 *
	 * @param cid
	 * @param dbmscode 
	 * @param oid
	 * @param type
	 * @param owner
	 * @return
	 */
	public boolean executeAll(String cid, String dbmscode, String oid, String type, String owner) {
		Connection		connect = null;

		try {

			cloger.debug("CID = " + cid + ", DBMS CODE = " + dbmscode + ", Owner ID = " + oid + ", Creator = " + owner);
			
			m_CID		= cid;
			m_OID		= oid;
			m_OWNER		= owner;
			
			// A null, empty or "*" type becomes 0; any other value is parsed, and a non-numeric
			// one makes the call return false.
			if (Util.isEmpty(type) || type.equals("*")) {
				m_TYPE	= 0;
			} else {
				m_TYPE	= Integer.parseInt(type);
			}
			
			connect = m_Generator.getConnectionDefault();
			if (connect.getAutoCommit()) connect.setAutoCommit(false);
			
			// 연결 ID 정보를 복사한다.
			getConnectionID(connect);

			
			// 데이터베이스 정보를 가져온다.
			if (m_Database.getDatabaseInfo(m_CID, connect)) {
				m_Productno = m_Database.getProductNo();
				m_SID		= m_Database.getDbmsSID();
			}
			
			cloger.debug("Database NO = " + m_Productno);
			cloger.debug("Database SID = " + m_SID);
			
			// 엔터티 속성 정보 전체를 처리한다.
			getAttributeEntityAll(connect);
			connect.commit();

		} catch (Exception error) {
			
			ErrorMessage = error.getMessage();
			try {connect.rollback(); } catch (Exception err) {}

			cloger.error(error);

			return false;
		} finally {
			try { if (!connect.getAutoCommit()) connect.setAutoCommit(true); } catch (Exception err) {}
			try { if (connect != null) connect.close();  connect = null; } catch (Exception err) {}
		} 

		return true;
	}

}
