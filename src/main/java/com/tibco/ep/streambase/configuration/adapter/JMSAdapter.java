/*
 * Holds JMS adapter configuration. It has a mandatory map of JMSServer entries, named tables of
 * field maps, header maps, property maps and timestamp formats, server defaults, and adapter-wide
 * default values for destination options. runtimeValidate walks every server and delegates
 * validation to it. ConfigurationNotifier calls it during activate and replace audits.
 */
package com.tibco.ep.streambase.configuration.adapter;

import com.kabira.platform.switchconfig.ConfigurationException;
import com.tibco.ep.dtm.configuration.hocon.parser.Configuration;
import com.tibco.ep.dtm.configuration.hocon.parser.Map;
import com.tibco.ep.dtm.configuration.hocon.parser.StartupOnlyProcessedConfiguration;

public final class JMSAdapter extends StartupOnlyProcessedConfiguration {

    String adapterClassName;

    public enum DeliveryMode {
        PERSISTENT("PERSISTENT"), NON_PERSISTENT("NON_PERSISTENT"), RELIABLE_DELIVERY("RELIABLE_DELIVERY");

        private final String value;

        private DeliveryMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum AcknowledgeMode {
        AUTO_ACKNOWLEDGE("AUTO_ACKNOWLEDGE"), CLIENT_ACKNOWLEDGE("CLIENT_ACKNOWLEDGE"), SOL_CLIENT_ACKNOWLEDGE(
                "SOL_CLIENT_ACKNOWLEDGE"), DUPS_OK_ACKNOWLEDGE("DUPS_OK_ACKNOWLEDGE"), INDIVIDUAL_ACKNOWLEDGE(
                        "INDIVIDUAL_ACKNOWLEDGE"), NO_ACKNOWLEDGE("NO_ACKNOWLEDGE"), EXPLICIT_CLIENT_ACKNOWLEDGE(
                                "EXPLICIT_CLIENT_ACKNOWLEDGE"), EXPLICIT_CLIENT_DUPS_OK_ACKNOWLEDGE(
                                        "EXPLICIT_CLIENT_DUPS_OK_ACKNOWLEDGE");

        private final String value;

        private AcknowledgeMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Even though this field is marked Mandatory, runtimeValidate still checks it for null before
     * iterating.
     */
    @Configuration.Mandatory
    Map<JMSServer> jmsServers;

    /**
     * Each entry is itself a map of strings, stored under its own key.
     */
    Map<Map<String>> fieldMaps;

    Map<Map<String>> jmsHeaderFieldMaps;

    Map<Map<String>> jmsPropertyMaps;

    Map<String> timeStampFormats;

    JMSServerDefaults jmsServerDefaults;

    String defaultFieldMap;
    String defaultJMSHeaderFieldMap;
    String defaultJMSPropertyMap;
    String defaultTimeStampFormat;
    String defaultDeliveryTimeField;
    String defaultMessageToTupleConverterClassName;
    String defaultTupleToMessageConverterClassName;
    String defaultMessageToTupleConverterCustomSettings;

    /**
     * Literal defaults: NON_PERSISTENT delivery, time to live 0, priority 4, and both disable
     * flags false.
     */
    DeliveryMode defaultDeliveryMode = DeliveryMode.NON_PERSISTENT;
    int defaultTimeToLiveMilliseconds = 0;
    int defaultPriority = 4;
    boolean defaultDisableMessageID = false;
    boolean defaultDisableMessageTimeStamp = false;

    /**
     * Stops at the first server that throws ConfigurationException, so any later servers are not
     * checked.
     */
    void runtimeValidate() throws ConfigurationException {
        if (jmsServers != null) {
            for (java.util.Map.Entry<String, Object> ent : jmsServers.entrySet()) {
                // Parser map values are typed Object, so each is cast to JMSServer; any other
                // value type throws ClassCastException.
                JMSServer jmsServer = (JMSServer) ent.getValue();
                jmsServer.runtimeValidate();
            }
        }
    }
}
