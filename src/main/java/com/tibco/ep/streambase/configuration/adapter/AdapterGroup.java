package com.tibco.ep.streambase.configuration.adapter;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.switchconfig.Config;
import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;
import com.tibco.ep.dtm.configuration.hocon.parser.Map;
import com.tibco.ep.dtm.configuration.hocon.parser.StartupOnlyProcessedConfiguration;

import java.text.MessageFormat;
import java.util.Set;

/**
 * The class for a group of adapter configuration.
 *
 * The property bag mechanism is used to model arbitrary key/value settings.
 */
public final class AdapterGroup extends StartupOnlyProcessedConfiguration {
    public Map<PropertyBagAdapter> adapters;

    void runtimeValidateActivate(Version activatingVersion) throws ConfigurationException {
        // Invokes runtimeValidateReplace with deactivatingVersion = null, since there is no version being deactivated.
        runtimeValidateReplace(null, activatingVersion);
    }

    /**
     * Rejects the activating group if any of its adapter types already appears in another active
     * version of this package's group kind. Reports only the first clash found.
     */
    void runtimeValidateReplace(Version deactivatingVersion, Version activatingVersion) throws ConfigurationException {
        // check conditions requiring reject
        assert (adapters != null) : "unexpected null adapters value";

        Set<String> thisConfigAdapterTypes = adapters.keySet();

        // Iterate over all active adapter configurations other than the deactivated version
        for (Version existingVersion : ManagedObject.extent(Version.class)) {
            // Skips versions of other group kinds and versions that are not Active. It also skips
            // the version being replaced, matched by groupId, so a replace may keep its own
            // adapter types.
            if (!existingVersion.groupKindId.equals(AdapterGroup.class.getPackage().getName())
                    || !existingVersion.state.equals(Version.State.Active)
                    || (deactivatingVersion != null && existingVersion.groupId.equals(deactivatingVersion.groupId))) {
                continue;
            }

            // Check each config in this version for existing adapters with the same adapter type
            for (Config existingVersionConfig : existingVersion.getConfigs()) {
                if (AdapterGroup.class.isInstance(existingVersionConfig)) {
                    // Existing groups with no adapters map contribute no types and are skipped.
                    if (((AdapterGroup) existingVersionConfig).adapters != null) {
                        for (String existingVersionAdapterType : ((AdapterGroup) existingVersionConfig).adapters
                                .keySet()) {
                            // Matching is exact on the adapter type key.
                            if (thisConfigAdapterTypes.contains(existingVersionAdapterType)) {
                                throw new ConfigurationException(
                                        MessageFormat.format(
                                                "configuration ({0}, {1}, {2}) contains an adapter with adapter type \"{3}\", which already exists with the same type in ({4}, {5}, {6})",
                                                activatingVersion.groupId, activatingVersion.groupKindId,
                                                activatingVersion.versionId, existingVersionAdapterType,
                                                existingVersion.groupId, existingVersion.groupKindId,
                                                existingVersion.versionId));
                            }
                        }
                    }
                }
            }
        }
    }
}
