/*
 * Holds server-wide fallback values that the XML generator writes as text elements under
 * jms-servers, ahead of the individual jms-server elements.
 */
package com.tibco.ep.streambase.configuration.adapter;

import com.tibco.ep.dtm.configuration.hocon.parser.Configuration;
import com.tibco.ep.dtm.configuration.hocon.parser.Map;

/**
 * JMS Adapter's JMS server defaults
 */
final class JMSServerDefaults extends Configuration {
	String			defaultClientID;
	String			defaultSubscriberName;
	/**
	 * The primitives here are written without a check, so these initial values appear in the
	 * output unless they are replaced: -1 retries, a 30 second reconnect interval, a 0 ms monitor
	 * interval and false for JNDI authoritative.
	 */
	int				defaultMaxReconnectAttempts			= -1;
	int				defaultReconnectSleepSeconds		= 30;
	int				defaultDestinationMonitorIntervalMilliseconds	= 0;

	String	defaultJNDISecurityPrincipal;
	String	defaultJNDISecurityCredentials;
	String	defaultJNDISecurityAuthentication;
	String	defaultJNDISecurityProtocol;
	boolean defaultJNDIAuthoritative = false;
	String	defaultJNDIDNSURL;
	String	defaultJNDIReferral;

	String	defaultJNDIConnectionBuilderClassName;
	String	defaultJNDIInitialContextBuilderClassName;

	Map<String>	defaultJNDIExtraProperties;
	String		defaultJMSServerCustomSettings;
}
