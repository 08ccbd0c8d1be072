/*
 * Turns an in-memory JMS adapter configuration into a DOM subtree. generate builds an
 * adapter-configuration element holding one sb-jms-adapter-config element. It fills that element
 * with text-child elements for adapter-wide defaults, then the named mapping tables, the timestamp
 * formats and a jms-servers block, and attaches the finished subtree to the caller's parent
 * element. The helpers appendTextElt, appendNamedMap, appendJMSServer and appendDestination create
 * their nodes from the same Document and append them to the parent they are given. Every keyed map
 * is first copied into a TreeMap, so children come out in key order whatever order the source map
 * iterates in.
 */
package com.tibco.ep.streambase.configuration.adapter;

import com.tibco.ep.dtm.configuration.hocon.util.BasicUtils;

import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * generate may be called more than once; each call appends a new, separate adapter-configuration
 * subtree built from the adapter's current field values.
 */
public class JMSAdapterConfigXMLGenerator {
	/**
	 * Becomes the name attribute of every adapter-configuration element that generate creates.
	 */
	private static final String DEFAULT_JMS_ADAPTER_CONFIG_NAME = "jms";
	
	/**
	 * Source of every value written; it is read on each generate call and never modified here.
	 */
	private final JMSAdapter adapter;
	
	public JMSAdapterConfigXMLGenerator(String adapterName, JMSAdapter adapter) {
		BasicUtils.assertNotNull("adapterName", adapterName);
		BasicUtils.assertNotNull("adapter", adapter);
		
		this.adapter = adapter;
	}
	
	/**
	 * Children are added in a fixed order: adapter-wide defaults, then the name-maps,
	 * jms-header-maps and jms-property-maps tables, then timestamp-formats, and last jms-servers.
	 * The subtree is attached to parentElt only as the final step, so an exception thrown partway
	 * (for example a ClassCastException from a map value of the wrong type) leaves parentElt
	 * unchanged.
	 */
	public void generate(Document document, Element parentElt) {
		BasicUtils.assertNotNull("document", document);
		BasicUtils.assertNotNull("parentElt", parentElt);
		
		Element adapterElt = document.createElement("adapter-configuration");
		adapterElt.setAttribute("name", DEFAULT_JMS_ADAPTER_CONFIG_NAME);
		Element jmsAdapterElt = document.createElement("sb-jms-adapter-config");

		// adapter-class is the one adapter-wide default written as an attribute on
		// sb-jms-adapter-config; the other defaults below become child elements with text content.
		if(adapter.adapterClassName != null){
			jmsAdapterElt.setAttribute("adapter-class", adapter.adapterClassName);		
		}

		if(adapter.defaultFieldMap != null){
			appendTextElt(document, jmsAdapterElt, adapter.defaultFieldMap, "default-name-map");
		}
		
		if(adapter.defaultJMSHeaderFieldMap != null){
			appendTextElt(document, jmsAdapterElt, adapter.defaultJMSHeaderFieldMap, "default-jms-header-map");
		}

		if(adapter.defaultJMSPropertyMap != null){
			appendTextElt(document, jmsAdapterElt, adapter.defaultJMSPropertyMap, "default-jms-property-map");
		}
		
		if(adapter.defaultTimeStampFormat != null){
			appendTextElt(document, jmsAdapterElt, adapter.defaultTimeStampFormat, "default-timestamp-format");
		}
		
		if(adapter.defaultDeliveryTimeField != null){
			appendTextElt(document, jmsAdapterElt, adapter.defaultDeliveryTimeField, "default-delivery-time-field");
		}

		if(adapter.defaultMessageToTupleConverterClassName != null){
			appendTextElt(document, jmsAdapterElt, adapter.defaultMessageToTupleConverterClassName, "default-message-to-tuple-converter");
		}

		if(adapter.defaultTupleToMessageConverterClassName != null){
			appendTextElt(document, jmsAdapterElt, adapter.defaultTupleToMessageConverterClassName, "default-tuple-to-message-converter");
		}

		if(adapter.defaultMessageToTupleConverterCustomSettings != null){
			appendTextElt(document, jmsAdapterElt, adapter.defaultMessageToTupleConverterCustomSettings, "default-converter-custom-settings");
		}

		if(adapter.defaultDeliveryMode != null){
			// The delivery mode is written as the string its getValue() returns.
			appendTextElt(document, jmsAdapterElt, adapter.defaultDeliveryMode.getValue(), "default-delivery-mode");
		}

		// These four values are written without a null check, so they always appear; e.g. a
		// priority of 4 yields a default-priority element with text 4, and a false flag yields the
		// text false.
		appendTextElt(document, jmsAdapterElt, Integer.toString(adapter.defaultTimeToLiveMilliseconds), "default-time-to-live");
		appendTextElt(document, jmsAdapterElt, Integer.toString(adapter.defaultPriority), "default-priority");
		appendTextElt(document, jmsAdapterElt, Boolean.toString(adapter.defaultDisableMessageID), "default-disable-message-id");
		appendTextElt(document, jmsAdapterElt, Boolean.toString(adapter.defaultDisableMessageTimeStamp), "default-disable-message-timestamp");

		if(adapter.fieldMaps != null){
			appendNamedMap(document, jmsAdapterElt, adapter.fieldMaps, "name-map");
		}
		
		if(adapter.jmsHeaderFieldMaps != null){
			appendNamedMap(document, jmsAdapterElt, adapter.jmsHeaderFieldMaps, "jms-header-map");
		}
		
		if(adapter.jmsPropertyMaps != null){
			appendNamedMap(document, jmsAdapterElt, adapter.jmsPropertyMaps, "jms-property-map");
		}
		
		// Each named format becomes an empty timestamp-format element with name and format
		// attributes, sorted by name. A non-null but empty map still produces an empty
		// timestamp-formats element.
		if(adapter.timeStampFormats != null){
			Element timeStampFormatsElt = document.createElement("timestamp-formats");
			
			// Copy time stamp formats to order by name
			TreeMap<String, String> orderedMap = new TreeMap<String, String>();
			for(Map.Entry<String, Object> ent: adapter.timeStampFormats.entrySet()){
				// The cast requires every value to be a String; any other value type throws
				// ClassCastException and ends generate before anything is attached.
				orderedMap.put(ent.getKey(), (String)ent.getValue());
			}

			for(Map.Entry<String, String> timeStampFormatsEnt: orderedMap.entrySet()){
				String timeStampFormatName = timeStampFormatsEnt.getKey();
				String timeStampFormat = timeStampFormatsEnt.getValue();
				
				Element timeStampFormatElt = document.createElement("timestamp-format");
				timeStampFormatElt.setAttribute("name", timeStampFormatName);
				timeStampFormatElt.setAttribute("format", timeStampFormat);
				
				timeStampFormatsElt.appendChild(timeStampFormatElt);
			}
			
			jmsAdapterElt.appendChild(timeStampFormatsElt);
		}
		
		// jms-servers is always created and appended, so with no server defaults and no servers it
		// is present but empty.
		Element jmsServersElt = document.createElement("jms-servers");
		if(adapter.jmsServerDefaults != null){
			JMSServerDefaults jmsServerDefaults = adapter.jmsServerDefaults;
			
			// These server defaults are children of jms-servers, not of sb-jms-adapter-config.
			// Primitives are always written (the field initial values come out as -1 retries and a
			// 30 second interval), while null strings are dropped by appendTextElt.
			appendTextElt(document, jmsServersElt, Integer.toString(jmsServerDefaults.defaultMaxReconnectAttempts), "default-server-num-retries");
			appendTextElt(document, jmsServersElt, Integer.toString(jmsServerDefaults.defaultReconnectSleepSeconds), "default-server-reconnect-interval");
			appendTextElt(document, jmsServersElt, jmsServerDefaults.defaultClientID, "default-client-id");
			appendTextElt(document, jmsServersElt, jmsServerDefaults.defaultSubscriberName, "default-subscriber-name");
			appendTextElt(document, jmsServersElt, jmsServerDefaults.defaultJNDISecurityPrincipal, "default-jndi-security-principal");
			appendTextElt(document, jmsServersElt, jmsServerDefaults.defaultJNDISecurityCredentials, "default-jndi-security-credentials");
			appendTextElt(document, jmsServersElt, jmsServerDefaults.defaultJNDISecurityAuthentication, "default-jndi-security-authentication");
			appendTextElt(document, jmsServersElt, jmsServerDefaults.defaultJNDISecurityProtocol, "default-jndi-security-protocol");
			appendTextElt(document, jmsServersElt, Boolean.toString(jmsServerDefaults.defaultJNDIAuthoritative), "default-jndi-authoritative");
			appendTextElt(document, jmsServersElt, jmsServerDefaults.defaultJNDIDNSURL, "default-jndi-dns-url");
			appendTextElt(document, jmsServersElt, jmsServerDefaults.defaultJNDIReferral, "default-jndi-referral");
			appendTextElt(document, jmsServersElt, jmsServerDefaults.defaultJNDIConnectionBuilderClassName, "default-connection-builder");
			appendTextElt(document, jmsServersElt, jmsServerDefaults.defaultJMSServerCustomSettings, "default-jms-server-custom-settings");
			appendTextElt(document, jmsServersElt, Integer.toString(jmsServerDefaults.defaultDestinationMonitorIntervalMilliseconds), "default-destination-monitor-interval");
			appendTextElt(document, jmsServersElt, jmsServerDefaults.defaultJNDIInitialContextBuilderClassName, "default-jndi-initial-context-builder");

			// Extra JNDI properties become extra-property elements with name and value attributes,
			// sorted by property name. They are placed after the default text elements and before
			// any jms-server element.
			if(jmsServerDefaults.defaultJNDIExtraProperties != null){
				TreeMap<String, String> orderedMap = new TreeMap<String, String>();
				for(Map.Entry<String, Object> ent: jmsServerDefaults.defaultJNDIExtraProperties.entrySet()){
					orderedMap.put(ent.getKey(), (String)ent.getValue());
				}

				Element propsElt = document.createElement("default-jndi-extra-properties");
				for(Map.Entry<String, String> propEnt: orderedMap.entrySet()){
					String propName = propEnt.getKey();
					String propValue = propEnt.getValue();

					Element propElt = document.createElement("extra-property");
					propElt.setAttribute("name", propName);
					propElt.setAttribute("value", propValue);

					propsElt.appendChild(propElt);
				}

				jmsServersElt.appendChild(propsElt);
			}
		}

		// Servers follow all defaults, one jms-server element each, in server-name order; e.g.
		// keys beta, Alpha, alpha are emitted as Alpha, alpha, beta because TreeMap uses String's
		// case-sensitive natural ordering.
		TreeMap<String, JMSServer> orderedMap = new TreeMap<String, JMSServer>();
		for(Map.Entry<String, Object> ent: adapter.jmsServers.entrySet()){
			orderedMap.put(ent.getKey(), (JMSServer)ent.getValue());
		}

		for(Map.Entry<String, JMSServer> jmsServersEnt: orderedMap.entrySet()){
			String serverName = jmsServersEnt.getKey();
			JMSServer server = jmsServersEnt.getValue();
			
			appendJMSServer(document, jmsServersElt, serverName, server);
		}
		
		// Nesting runs inner to outer: jms-servers into sb-jms-adapter-config, that into
		// adapter-configuration, and only then into the caller's parent.
		jmsAdapterElt.appendChild(jmsServersElt);
		
		adapterElt.appendChild(jmsAdapterElt);
		parentElt.appendChild(adapterElt);
	}

	/**
	 * Writes an element named eltName whose only child is a text node holding textValue. A null
	 * value writes nothing at all rather than an empty element, which is how optional string
	 * settings are left out. DOM serializers escape markup characters in text nodes, so values
	 * need no escaping beforehand.
	 */
	private void appendTextElt(Document document, Element parentElt, String textValue, String eltName) {
		if(textValue != null){
			Element elt = document.createElement(eltName);
			Text textElt = document.createTextNode(textValue);
			elt.appendChild(textElt);
			
			parentElt.appendChild(elt);
		}
	}

	/**
	 * Writes a two-level table: a container named mapEltName plus "s" (for example name-maps for
	 * name-map), holding one mapEltName element per named map. Each of those holds mapping
	 * elements whose jms-name is the entry key and whose sb-name is the entry value. Both levels
	 * are sorted by key. An empty outer map still yields an empty container, and an empty inner
	 * map yields a named element with no mappings.
	 */
	private void appendNamedMap(Document document, Element parentElt,
			com.tibco.ep.dtm.configuration.hocon.parser.Map<com.tibco.ep.dtm.configuration.hocon.parser.Map<String>> namedMaps,
			String mapEltName){
		Element namedMapsElt = document.createElement(mapEltName+"s");
		
		TreeMap<String, com.tibco.ep.dtm.configuration.hocon.parser.Map<String>> orderedNamedMaps = new TreeMap<>();
		for(Map.Entry<String, Object> ent: namedMaps.entrySet()){
			// Only the raw Map type is checked by this cast at runtime; a non-String inner value
			// fails later at the String cast below.
			orderedNamedMaps.put(ent.getKey(), (com.tibco.ep.dtm.configuration.hocon.parser.Map<String>)ent.getValue());
		}

		for(Map.Entry<String, com.tibco.ep.dtm.configuration.hocon.parser.Map<String>> namedMapsEnt: orderedNamedMaps.entrySet()){
			String namedMapName = namedMapsEnt.getKey();
			com.tibco.ep.dtm.configuration.hocon.parser.Map<String> namedMap = namedMapsEnt.getValue();
			
			Element namedMapElt = document.createElement(mapEltName);
			namedMapElt.setAttribute("name", namedMapName);
			
			// Copy mapping elements to order by JMS name
			TreeMap<String, String> orderedNamedMap = new TreeMap<String, String>();
			for(Map.Entry<String, Object> ent: namedMap.entrySet()){
				orderedNamedMap.put(ent.getKey(), (String)ent.getValue());
			}
			for(Map.Entry<String, String> namedMapEnt: orderedNamedMap.entrySet()){
				String jmsName = namedMapEnt.getKey();
				String sbName = namedMapEnt.getValue();
				
				Element mappingElt = document.createElement("mapping");
				mappingElt.setAttribute("jms-name", jmsName);
				mappingElt.setAttribute("sb-name", sbName);
				
				namedMapElt.appendChild(mappingElt);
			}
			namedMapsElt.appendChild(namedMapElt);
		}
		
		parentElt.appendChild(namedMapsElt);
	}

	/**
	 * Builds one jms-server element: first its children (jndi-extra-properties, then
	 * destinations), then its attributes. Reference-typed settings become attributes only when
	 * non-null, while the primitive settings and acknowledgeMode are written unconditionally. The
	 * finished element is appended to parentElt as the last step.
	 */
	private void appendJMSServer(Document document, Element parentElt, String serverName, JMSServer server){
		 Element serverElt = document.createElement("jms-server");
		 
		 if(server.jndiExtraProperties != null){
			TreeMap<String, String> orderedMap = new TreeMap<String, String>();
			for(Map.Entry<String, Object> ent: server.jndiExtraProperties.entrySet()){
				orderedMap.put(ent.getKey(), (String)ent.getValue());
			}

			Element propsElt = document.createElement("jndi-extra-properties");
			for(Map.Entry<String, String> propEnt: orderedMap.entrySet()){
				String propName = propEnt.getKey();
				String propValue = propEnt.getValue();

				Element propElt = document.createElement("extra-property");
				propElt.setAttribute("name", propName);
				propElt.setAttribute("value", propValue);

				propsElt.appendChild(propElt);
			}

			serverElt.appendChild(propsElt);
		}

		// destinations is written when either a default destination or a destination map exists.
		// The default destination always comes first, followed by the named destinations in name
		// order.
		if(server.defaultDestination != null || server.destinations != null){
			Element destinationsElt = document.createElement("destinations");
			
			if(server.defaultDestination != null){
				// Passing null as the name makes appendDestination leave out the name attribute,
				// which sets the default destination apart from the named ones.
				appendDestination(document, destinationsElt, "default-destination", null, server.defaultDestination);
			}

			if(server.destinations != null){
				TreeMap<String, Destination> orderedMap = new TreeMap<String, Destination>();
				for(Map.Entry<String, Object> ent: server.destinations.entrySet()){
					orderedMap.put(ent.getKey(), (Destination)ent.getValue());
				}

				for(Map.Entry<String, Destination> destEnt: orderedMap.entrySet()){
					String destName = destEnt.getKey();
					Destination dest = destEnt.getValue();
					
					appendDestination(document, destinationsElt, "destination", destName, dest);
				}
			}
			
			serverElt.appendChild(destinationsElt);
		}

		// The name attribute comes from the map key the server was stored under, not from a field
		// of JMSServer.
		serverElt.setAttribute("name", serverName);

		if(server.description != null){
			serverElt.setAttribute("description", server.description);
		}
		
		if(server.providerName != null){
			serverElt.setAttribute("provider-name", server.providerName);
		}

		if(server.providerContextFactoryClassName != null){
			serverElt.setAttribute("provider-context-factory", server.providerContextFactoryClassName);
		}

		if(server.providerURL != null){
			serverElt.setAttribute("provider-url", server.providerURL);
		}

		if(server.connectionFactoryName != null){
			serverElt.setAttribute("connection-factory-name", server.connectionFactoryName);
		}

		if(server.connectionFactoryClassName != null){
			serverElt.setAttribute("connection-factory-class", server.connectionFactoryClassName);
		}

		if(server.connectionFactoryURL != null){
			serverElt.setAttribute("connection-factory-url", server.connectionFactoryURL);
		}

		serverElt.setAttribute("acknowledge-mode", server.acknowledgeMode.getValue());
		serverElt.setAttribute("create-destinations", Boolean.toString(server.createDestinations));
		
		// A value of -1 suppresses the attribute; e.g. 5 writes server-num-retries="5", 0 writes
		// "0", and -1 writes nothing.
		if(server.maxReconnectAttempts != -1){
			serverElt.setAttribute("server-num-retries", Integer.toString(server.maxReconnectAttempts));
		}

		serverElt.setAttribute("server-reconnect-interval", Integer.toString(server.reconnectSleepSeconds));
		serverElt.setAttribute("use-topics", Boolean.toString(server.useTopics));

		if(server.jndiSecurityPrincipal != null){
			serverElt.setAttribute("jndi-security-principal", server.jndiSecurityPrincipal);
		}

		if(server.jndiSecurityCredentials != null){
			serverElt.setAttribute("jndi-security-credentials", server.jndiSecurityCredentials);
		}

		if(server.jndiSecurityAuthentication != null){
			serverElt.setAttribute("jndi-security-authentication", server.jndiSecurityAuthentication);
		}

		if(server.jndiSecurityProtocol != null){
			serverElt.setAttribute("jndi-security-protocol", server.jndiSecurityProtocol);
		}

		// jndiAuthoritative is a Boolean, so null leaves the attribute out while true or false are
		// written. The server-level value is therefore optional, whereas the defaults-level
		// default-jndi-authoritative is always present.
		if(server.jndiAuthoritative != null){
			serverElt.setAttribute("jndi-authoritative", Boolean.toString(server.jndiAuthoritative));
		}

		if(server.jndiDNSURL != null){
			serverElt.setAttribute("jndi-dns-url", server.jndiDNSURL);
		}

		if(server.jndiReferral != null){
			serverElt.setAttribute("jndi-referral", server.jndiReferral);
		}

		if(server.jndiInitialContextBuilderClassName != null){
			serverElt.setAttribute("jndi-initial-context-builder", server.jndiInitialContextBuilderClassName);
		}

		if(server.clientID != null){
			serverElt.setAttribute("client-id", server.clientID);
		}

		if(server.subscriberName != null){
			serverElt.setAttribute("subscriber-name", server.subscriberName);
		}

		if(server.userName != null){
			serverElt.setAttribute("username", server.userName);
		}

		if(server.password != null){
			serverElt.setAttribute("password", server.password);
		}

		// These two come from values written without a null check, so every jms-server element
		// carries them.
		serverElt.setAttribute("cache-destinations", Boolean.toString(server.cacheDestinations));
		serverElt.setAttribute("destination-monitor-interval", Integer.toString(server.destinationMonitorIntervalMilliseconds));

		if(server.jndiConnectionBuilderClassName != null){
			serverElt.setAttribute("connection-builder", server.jndiConnectionBuilderClassName);
		}

		if(server.customSettings != null){
			serverElt.setAttribute("custom-settings", server.customSettings);
		}
		
		parentElt.appendChild(serverElt);
	}
	
	/**
	 * Writes a destination as one element with no children, whose settings are all attributes.
	 * eltName selects default-destination or destination, and destName is null for the default
	 * destination. Fields compared with null, including the boxed numbers and flags, are written
	 * only when set, while is-temporary-destination and is-transacted-session are written
	 * unconditionally.
	 */
	private void appendDestination(Document document, Element parentElt, String eltName, String destName, Destination dest){
		Element destElt = document.createElement(eltName);
		
		if(destName != null){
			destElt.setAttribute("name", destName);
		}
		if(dest.fieldMap != null){
			destElt.setAttribute("name-map", dest.fieldMap);
		}
		if(dest.destinationType != null){
			// The destination type is reduced to a boolean: TOPIC gives is-topic="true", any other
			// non-null type gives "false", and null leaves is-topic out.
			destElt.setAttribute("is-topic", Boolean.toString(dest.destinationType.equals(Destination.DestinationType.TOPIC)));
		}
		if(dest.messageSelector != null){
			destElt.setAttribute("message-selector", dest.messageSelector);
		}
		if(dest.jmsHeaderFieldMap != null){
			destElt.setAttribute("jms-header-map", dest.jmsHeaderFieldMap);
		}
		if(dest.jmsPropertyMap != null){
			destElt.setAttribute("jms-property-map", dest.jmsPropertyMap);
		}
		if(dest.timeStampFormat != null){
			destElt.setAttribute("timestamp-format", dest.timeStampFormat);
		}
		if(dest.deliveryTimeField != null){
			destElt.setAttribute("delivery-time-field", dest.deliveryTimeField);
		}
		if(dest.acknowledgeMode != null){
			destElt.setAttribute("acknowledge-mode", dest.acknowledgeMode.getValue());
		}
		if(dest.deliveryMode != null){
			destElt.setAttribute("delivery-mode", dest.deliveryMode.getValue());
		}
		if(dest.messageToTupleConverterCustomSettings != null){
			destElt.setAttribute("converter-custom-settings", dest.messageToTupleConverterCustomSettings);
		}
		if(dest.messageToTupleConverterClassName != null){
			destElt.setAttribute("message-to-tuple-converter", dest.messageToTupleConverterClassName);
		}
		if(dest.tupleToMessageConverterClassName != null){
			destElt.setAttribute("tuple-to-message-converter", dest.tupleToMessageConverterClassName);
		}
		if(dest.timeToLiveMilliseconds != null){
			destElt.setAttribute("time-to-live", Integer.toString(dest.timeToLiveMilliseconds));
		}
		if(dest.priority != null){
			destElt.setAttribute("priority", Integer.toString(dest.priority));
		}
		if(dest.disableMessageID != null){
			destElt.setAttribute("disable-message-id", Boolean.toString(dest.disableMessageID));
		}
		if(dest.disableMessageTimeStamp != null){
			destElt.setAttribute("disable-message-timestamp", Boolean.toString(dest.disableMessageTimeStamp));
		}

		destElt.setAttribute("is-temporary-destination", Boolean.toString(dest.isTemporaryDestination));
		destElt.setAttribute("is-transacted-session", Boolean.toString(dest.isTransactedSession));

		if(dest.subscriberName != null){
			destElt.setAttribute("subscriber-name", dest.subscriberName);
		}

		parentElt.appendChild(destElt);
	}
}
