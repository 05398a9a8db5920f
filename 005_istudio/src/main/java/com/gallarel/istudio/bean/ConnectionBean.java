package com.gallarel.istudio.bean;

import com.gallarel.common.CLoger;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.util.Util;

/**
 * Connection part of a data set: the connection code (DBMS_CODE of MTX_DBMS) and, once looked
 * up, the DatabaseInfo of that connection.
 */
public class ConnectionBean {

	private String connectionCode;

	protected DatabaseInfo dbmsInfo = null;
	protected CLoger cloger = new CLoger();

	public String getConnectionCode() {
		return connectionCode;
	}

	/**
	 * A new code drops the DatabaseInfo looked up for the previous one.
	 */
	public void setConnectionCode(String connectionCode) {
		this.connectionCode = connectionCode;
		this.dbmsInfo = null;
	}

	/**
	 * Loads the DatabaseInfo of the connection code from the core DBMS map (MTX_DBMS), once.
	 * Returns false when no connection code is set or the map has no information for it.
	 */
	public boolean getDatabaseInfoByMaf() throws iStudioException {
		if (dbmsInfo != null) {
			return true;
		}
		if (Util.isEmpty(connectionCode)) {
			return false;
		}
		DatabaseInfo info = new DatabaseInfo();
		if (!info.getDatabaseInfoMap(connectionCode)) {
			cloger.debug("ConnectionBean.getDatabaseInfoByMaf() no DBMS information for connectionCode : " + connectionCode + " - " + info.getErrorMessage());
			return false;
		}
		cloger.debug("ConnectionBean.getDatabaseInfoByMaf() connectionCode : " + connectionCode + ", productNo : " + info.getProductNo());
		dbmsInfo = info;
		return true;
	}
}
