/*
 * Stand-in for the Splunk SDK for Java (com.splunk), which Maven Central does not serve.
 * Only what the Splunk connectors (core/dao/SplunkDAO, connector/SplunkConnector,
 * outer/connector/SplunkConnector) call. It talks to no Splunk server: Service.connect fails the
 * way a failed login does; argument maps and the XML results reader work locally.
 */
package com.splunk;

import java.util.Map;

/** The search jobs of a Service. */
public interface JobCollection {

	Job create(String query, Map<String, Object> args);
}
