/*
 * Ties the ConfigurationNotifier's lifetime to configuration startup and shutdown of the
 * component.
 */
package com.tibco.ep.streambase.configuration.adapter;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.component.Notifier;

public class ComponentNotifier extends Notifier {
    /**
     * Never read. It holds the notifier created at initialize so that terminate can delete it.
     */
    @SuppressWarnings({ "unused" })
    private ConfigurationNotifier configurationNotifier;

    @Override
    protected void postConfigurationInitialize() {
        configurationNotifier = new ConfigurationNotifier();
    }

    @Override
    protected void postConfigurationTerminate() {
        ManagedObject.delete(configurationNotifier);
    }

}
