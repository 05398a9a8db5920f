/*
 * Stand-in for the XNTech SAP BW query client (net.xntech.*), which no public registry serves.
 * Result tables are held by the handle a query returns; this stand-in runs no query (see
 * XNQ_EXECUTE), so it holds none and any handle fails with the connector's JCO.Exception.
 */
package net.xntech.xntmg;

import com.sap.mw.jco.JCO;

import net.xntech.xncsa.XNC_TABLE;

public final class XNM_TABLEMGR {

	private XNM_TABLEMGR() {
	}

	public static XNC_TABLE getXNTable(long handle) {
		throw new JCO.Exception("JCO_ERROR_NOT_FOUND", "No result table for handle " + handle);
	}
}
