/*
 * Holds one destination's settings: its kind, names of field maps and formats, converter class
 * names, session flags, and per-message delivery options.
 */
package com.tibco.ep.streambase.configuration.adapter;

import com.tibco.ep.dtm.configuration.hocon.parser.Configuration;

final class Destination extends Configuration {

    /**
     * Each constant's value string is its own name.
     */
    public enum DestinationType {
        QUEUE("QUEUE"), TOPIC("TOPIC");

        private final String value;

        private DestinationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    DestinationType destinationType;
    String messageSelector;
    String fieldMap;
    String jmsHeaderFieldMap;
    String jmsPropertyMap;
    String timeStampFormat;
    String deliveryTimeField;
    String messageToTupleConverterClassName;
    String tupleToMessageConverterClassName;
    String messageToTupleConverterCustomSettings;

    /**
     * Both session flags default to false when not configured.
     */
    boolean isTemporaryDestination = false;

    boolean isTransactedSession = false;
    String subscriberName;

    /*
     * The following fields are null by default, meaning undefined.
     */
    JMSAdapter.AcknowledgeMode acknowledgeMode;
    /**
     * These are boxed types, so an unset value stays null. JMSAdapter's matching defaults are
     * primitives with fixed initial values.
     */
    JMSAdapter.DeliveryMode deliveryMode;
    Integer timeToLiveMilliseconds;
    Integer priority;
    Boolean disableMessageID;
    Boolean disableMessageTimeStamp;

}
