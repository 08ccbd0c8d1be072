/*
 * Holds the settings of one JMS server entry: its destinations, connection factory, JNDI security
 * and reconnect values. The XML generator reads these fields directly to build a jms-server
 * element. Reference fields other than acknowledgeMode are left out of that element when null,
 * while the primitives and acknowledgeMode are always written. runtimeValidate checks only the
 * password.
 */
package com.tibco.ep.streambase.configuration.adapter;

import com.kabira.platform.switchconfig.ConfigurationException;
import com.tibco.ep.dtm.configuration.hocon.parser.Configuration;
import com.tibco.ep.dtm.configuration.hocon.parser.Map;
import com.tibco.ep.security.SecurityRuntimeException;
import com.tibco.ep.security.crypto.MasterSecretManager;

/**
 * JMS Adapter's JMS server configuration
 */
final class JMSServer extends Configuration {
	String	description;

	Map<Destination>	destinations;
	Destination			defaultDestination;

	String	providerName;
	String	providerContextFactoryClassName;
	String	providerURL;

	String	connectionFactoryName;
	String	connectionFactoryClassName;
	String	connectionFactoryURL;

	JMSAdapter.AcknowledgeMode	acknowledgeMode	= JMSAdapter.AcknowledgeMode.AUTO_ACKNOWLEDGE;
	boolean			createDestinations			= true;
	boolean			useTopics					= true;
	boolean			cacheDestinations			= true;
	
	String			userName;
	String			password;
	String			clientID;
	String			subscriberName;

	/**
	 * Written as server-num-retries unless it is -1. As an int it starts at 0, so an unset value
	 * is written as 0.
	 */
	int				maxReconnectAttempts;
	int				reconnectSleepSeconds;
	int				destinationMonitorIntervalMilliseconds;

	String	jndiSecurityPrincipal;
	String	jndiSecurityCredentials;
	String	jndiSecurityAuthentication;
	String	jndiSecurityProtocol;
	Boolean	jndiAuthoritative;
	String	jndiDNSURL;
	String	jndiReferral;

	String	jndiConnectionBuilderClassName;
	String	jndiInitialContextBuilderClassName;

	Map<String>	jndiExtraProperties;

	String	customSettings;

	/**
	 * Throws ConfigurationException when a non-null, non-empty password makes decryptIfNeeded
	 * throw SecurityRuntimeException. The decrypted result is discarded because the call serves
	 * only to detect that failure.
	 */
	void runtimeValidate() throws ConfigurationException {
		if (password != null && !"".equals(password)) {
			try {
				// Validate master secret based password.
				MasterSecretManager.getInstance().decryptIfNeeded(password);
			} catch (SecurityRuntimeException ex) {
				throw new ConfigurationException("JMS server has a password that is improperly encrypted");
			}
		}
	}
}
