/*
 * Stand-in for the SAP Java Connector 2 (com.sap.mw.jco.JCO), which no public registry serves.
 * Only the nested types that com.gallarel.core.dao.SapDAO uses with the XNTech BW query client
 * (net.xntech.*): the field description, its iterator and the connector's runtime exception.
 */
package com.sap.mw.jco;

public final class JCO {

	private JCO() {
	}

	/** One column of a result table: its type code, length, decimals and name. */
	public interface Field {
		int getType();

		int getLength();

		int getDecimals();

		String getName();
	}

	public interface FieldIterator {
		boolean hasNextFields();

		Field nextField();
	}

	public static class Exception extends RuntimeException {

		private static final long serialVersionUID = 1L;

		private final String key;

		public Exception(String key, String message) {
			super(key + ": " + message);
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}
}
