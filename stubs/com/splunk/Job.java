/*
 * Stand-in for the Splunk SDK for Java (com.splunk), which Maven Central does not serve.
 * Only what the Splunk connectors (core/dao/SplunkDAO, connector/SplunkConnector,
 * outer/connector/SplunkConnector) call. It talks to no Splunk server: Service.connect fails the
 * way a failed login does; argument maps and the XML results reader work locally.
 */
package com.splunk;

import java.io.InputStream;
import java.util.Map;

/** A search job on the server. */
public interface Job {

	boolean isDone();

	void enablePreview();

	Job update();

	String getSid();

	int getEventCount();

	int getResultCount();

	float getRunDuration();

	int getTtl();

	InputStream getResults();

	InputStream getResults(Map<String, Object> args);

	InputStream getResultsPreview(Map<String, Object> args);
}
