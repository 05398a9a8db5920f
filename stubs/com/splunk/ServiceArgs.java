/*
 * Stand-in for the Splunk SDK for Java (com.splunk), which Maven Central does not serve.
 * Only what the Splunk connectors (core/dao/SplunkDAO, connector/SplunkConnector,
 * outer/connector/SplunkConnector) call. It talks to no Splunk server: Service.connect fails the
 * way a failed login does; argument maps and the XML results reader work locally.
 */
package com.splunk;

/** Login arguments for Service.connect. */
public class ServiceArgs extends Args {

	private static final long serialVersionUID = 1L;

	public void setUsername(String username) {
		put("username", username);
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public void setHost(String host) {
		put("host", host);
	}

	public void setPort(int port) {
		put("port", port);
	}

	public void setSSLSecurityProtocol(SSLSecurityProtocol protocol) {
		put("SSLSecurityProtocol", protocol);
	}
}
