// Stand-in for the runtime's EngineAffinityConfiguration: limits how many configurations of a
// class may be active on the engine.
package com.tibco.ep.dtm.configuration.hocon.parser;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.switchconfig.Config;
import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;

public class EngineAffinityConfiguration {
    /**
     * Refuses the activating version when more than maximum configurations of the class would be
     * active: those of every Active version but the deactivating one, plus the activating one's.
     * The engine argument is not used here.
     */
    public static void checkEngineCardinality(Class<?> configurationClass, Object engine, int maximum,
            Version activatingVersion, Version deactivatingVersion) throws ConfigurationException {
        int count = count(configurationClass, activatingVersion);
        for (Version version : ManagedObject.extent(Version.class)) {
            if (version != deactivatingVersion && version.state == Version.State.Active) {
                count += count(configurationClass, version);
            }
        }
        if (count > maximum) {
            throw new ConfigurationException("at most " + maximum + " " + configurationClass.getName()
                    + " configuration(s) may be active, and version (" + activatingVersion.groupId + ", "
                    + activatingVersion.groupKindId + ", " + activatingVersion.versionId + ") would make "
                    + count);
        }
    }

    private static int count(Class<?> configurationClass, Version version) {
        int count = 0;
        for (Config config : version.getConfigs()) {
            if (configurationClass.isInstance(config)) {
                count++;
            }
        }
        return count;
    }
}
