/*
 * Stand-in for the Splunk SDK for Java (com.splunk), which Maven Central does not serve.
 * Only what the Splunk connectors (core/dao/SplunkDAO, connector/SplunkConnector,
 * outer/connector/SplunkConnector) call. It talks to no Splunk server: Service.connect fails the
 * way a failed login does; argument maps and the XML results reader work locally.
 */
package com.splunk;

import java.util.Map;

/** A logged-in connection to a Splunk server. */
public abstract class Service {

	/**
	 * Logs in with the arguments host, port, scheme, username and password. This stand-in reaches
	 * no server, so the login always fails with a RuntimeException naming the address.
	 */
	public static Service connect(Map<String, Object> args) {
		Object scheme = args.get("scheme") == null ? "https" : args.get("scheme");
		throw new RuntimeException("Splunk login to " + scheme + "://" + args.get("host") + ":" + args.get("port")
				+ " failed: this stand-in reaches no Splunk server");
	}

	public abstract JobCollection getJobs();
}
