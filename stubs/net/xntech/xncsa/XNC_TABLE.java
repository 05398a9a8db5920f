/*
 * Stand-in for the XNTech SAP BW query client (net.xntech.*), which no public registry serves.
 * A result table as com.gallarel.core.dao.SapDAO reads it: firstRow() rewinds, and each
 * nextRow() steps onto the next row and tells whether there was one.
 */
package net.xntech.xncsa;

import com.sap.mw.jco.JCO;

import java.util.Date;

public interface XNC_TABLE {

	JCO.FieldIterator fields();

	int getNumRows();

	void firstRow();

	boolean nextRow();

	String getString(int index);

	Date getDate(int index);

	Date getTime(int index);

	byte[] getByteArray(int index);

	double getDouble(int index);

	int getInt(int index);
}
