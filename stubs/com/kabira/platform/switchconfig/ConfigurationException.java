// Stand-in for the runtime's ConfigurationException: refuses a configuration.
package com.kabira.platform.switchconfig;

public class ConfigurationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }
}
