/*
 * Stand-in for the Splunk SDK for Java (com.splunk), which Maven Central does not serve.
 * Only what the Splunk connectors (core/dao/SplunkDAO, connector/SplunkConnector,
 * outer/connector/SplunkConnector) call. It talks to no Splunk server: Service.connect fails the
 * way a failed login does; argument maps and the XML results reader work locally.
 */
package com.splunk;

public class JobArgs extends Args {

	private static final long serialVersionUID = 1L;

	public enum ExecutionMode {
		NORMAL("normal");

		private final String value;

		ExecutionMode(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public void setExecutionMode(ExecutionMode mode) {
		put("exec_mode", mode.toString());
	}

	public void setEarliestTime(String time) {
		put("earliest_time", time);
	}

	public void setLatestTime(String time) {
		put("latest_time", time);
	}
}
