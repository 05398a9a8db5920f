/*
 * Builds security policies for entities and attributes inside one database transaction. execute
 * stores the tag XML, calls getConnectionID, loads product number, owner ID and SID from the
 * database record, takes the next version number, backs up entities and attributes under it, and
 * then applies the tags. executeAll instead takes CID, owner ID, creator and type from its
 * arguments and regenerates policies for all entities and attributes of that CID. Both commit only
 * after every step succeeds, roll back on any exception and keep the message for getErrorMessage.
 */
package com.gallarel.core;

import com.gallarel.core.dao.MetaAuthDAO;
import com.gallarel.util.Util;

import java.sql.Connection;

/**
 * 이 클래스는 보안정책를 생성하는 클래스이다.<p>
 *
 */

public class MetaAuth extends MetaAuthDAO {

	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * 이 메소드는 보안정책을 생성한다.<p>
	 *
	 * [ 기능 ]
	 * <p>
	 * 현재 버전을 백업한 후 TAG 정보로 엔티티와 속성을 처리<br>
	 *
     * @param tags			::	XML 태그정보
     *
	 * @return boolean		::	성공/실패여부
	 *
	 */

	public boolean execute(String tags) {
		
		Connection connect = null;

		int version = 0;

		try {

			cloger.debug("TAGS = " + tags);

			m_Tags = tags;

			connect = m_Generator.getConnectionDefault();

			//-- Auto-CommitMode Change
			connect.setAutoCommit(false);

			getConnectionID(connect);

			if (m_Database.getDatabaseInfo(m_CID, connect)) {
				m_Productno = m_Database.getProductNo();
				m_OID = m_Database.getDbmsOID();
				m_SID = m_Database.getDbmsSID();
			}

			// Backups are written under the new version in the same transaction as the changes, so
			// a failure rolls back backup and changes together.
			version = getVersionNext(connect);

			cloger.debug("Version = " + version);

			backupEntity(version, connect);
			backupAttr(version, connect);
			executeEntity(connect);
			executeAttribute(connect);

            connect.commit();

			return true;

		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			try { connect.rollback();
            } catch (Exception rex) {}
			cloger.error(error);
			return false;
		} finally {
			try {
                if(connect != null)
                    connect.close();

                connect = null;
		    } catch(Exception e) {}
			try {
                if (!connect.getAutoCommit())
                    connect.setAutoCommit(true);
            } catch (Exception e) {}
		}
	}

	/**
	 * 이 메소드는 CID 기준으로 전체 엔티티/속성의 보안정책을 생성한다.<p>
	 *
     * @param cid			::  CID  정보
     * @param dbmscode      ::  DBMS Code
     * @param oid           ::  Owner ID
     * @param type          ::	AUTH_TYPE 분류구분
     * @param owner           ::  Creator
	 *
	 * @return boolean		::	성공/실패여부
	 *
	 */

	public boolean executeAll(String cid, String dbmscode, String oid, String type, String owner) {

		Connection connect = null;

		try {
			
			cloger.debug("CID = " + cid+", DBMS CODE = " + dbmscode+", Owner ID = " + oid+", Creator = " + owner);

			m_CID  = cid;
			m_OID = oid;
			m_OWNER = owner;
            // An empty type or * means 0; any other value must parse as an integer, or the
            // NumberFormatException rolls the transaction back.
            if ( Util.isEmpty(type) || type.equals("*")) 
                m_TYPE = 0;
            else
                m_TYPE = Integer.parseInt(type);

			connect = m_Generator.getConnectionDefault();
            if (connect.getAutoCommit())
				connect.setAutoCommit(false);

			getConnectionID(connect);

			// Unlike execute, m_OID is not taken from the database record here, so the oid
			// argument stays in effect.
			if (m_Database.getDatabaseInfo(m_CID, connect)) {
				m_Productno = m_Database.getProductNo();
				m_SID = m_Database.getDbmsSID();
			}
			
			cloger.debug("Database NO = " + m_Productno);
			cloger.debug("Database SID = " + m_SID);

			getAttributeEntityAll(connect);

            connect.commit();

			return true;

		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			try { connect.rollback();
            } catch (Exception rex) {}
			cloger.error(error);
			return false;
		} finally {
			try {
                if (connect != null)
                    connect.close();

                connect = null;
			} catch (Exception e) {}
			try {
                if (!connect.getAutoCommit())
                    connect.setAutoCommit(true);
            } catch (Exception e) {}

		}
	}

}
