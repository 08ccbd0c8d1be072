// Stand-in for the runtime's StartupOnlyProcessedConfigurationNotifier: audits the versions of
// one configuration type before they become active. A managed object.
package com.tibco.ep.dtm.configuration.hocon.parser;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.switchconfig.Config;
import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;

public abstract class StartupOnlyProcessedConfigurationNotifier extends ManagedObject {
    /** The configuration type audited, a Version.groupKindId. */
    public final String configurationType;

    protected StartupOnlyProcessedConfigurationNotifier(String configurationType) {
        this.configurationType = configurationType;
    }

    public void auditActivate(Version activatingVersion) throws ConfigurationException {
    }

    public void auditReplace(Version deactivatingVersion, Version activatingVersion) throws ConfigurationException {
    }

    /**
     * The version's configuration of the given class, or null.
     */
    protected Config getInstanceFromVersion(Version version, Class<?> configurationClass) {
        for (Config config : version.getConfigs()) {
            if (configurationClass.isInstance(config)) {
                return config;
            }
        }
        return null;
    }
}
