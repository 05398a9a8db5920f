/*
 * Stand-in for the Splunk SDK for Java (com.splunk), which Maven Central does not serve.
 * Only what the Splunk connectors (core/dao/SplunkDAO, connector/SplunkConnector,
 * outer/connector/SplunkConnector) call. It talks to no Splunk server: Service.connect fails the
 * way a failed login does; argument maps and the XML results reader work locally.
 */
package com.splunk;

public class JobResultsPreviewArgs extends Args {

	private static final long serialVersionUID = 1L;

	public enum OutputMode {
		XML("xml");

		private final String value;

		OutputMode(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public void setCount(int count) {
		put("count", count);
	}

	public void setOutputMode(OutputMode mode) {
		put("output_mode", mode.toString());
	}
}
