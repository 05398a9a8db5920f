/*
 * Stand-in for the XNTech SAP BW query client (net.xntech.*), which no public registry serves.
 * A query runs on the SAP BW host, which this stand-in cannot reach: SyncExecute fails with the
 * connector's JCO.Exception.
 */
package net.xntech.xnqpa;

import com.sap.mw.jco.JCO;

public class XNQ_EXECUTE {

	public XNQ_EXECUTE() {
	}

	/** Runs the query and returns the handle of its result table (see XNM_TABLEMGR). */
	public long SyncExecute(String sql) {
		throw new JCO.Exception("JCO_ERROR_COMMUNICATION", "Connect to SAP BW failed: this stand-in reaches no SAP system");
	}
}
