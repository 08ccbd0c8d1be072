/*
 * Audits adapter configuration versions when they activate or replace another version. Each audit
 * runs the base-class audit first. It then checks any AdapterGroup in the activating version
 * against adapter types that are already active, and runs the engine cardinality check for
 * JMSAdapter. Finally it validates the JMSAdapter's servers if the version holds one. The notifier
 * is keyed by this package's name, the same value AdapterGroup compares against groupKindId.
 */
package com.tibco.ep.streambase.configuration.adapter;

import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;
import com.tibco.ep.dtm.configuration.hocon.parser.EngineAffinityConfiguration;
import com.tibco.ep.dtm.configuration.hocon.parser.StartupOnlyProcessedConfigurationNotifier;

public class ConfigurationNotifier extends StartupOnlyProcessedConfigurationNotifier {

    public ConfigurationNotifier() {
        super(ConfigurationNotifier.class.getPackage().getName());
    }

    @Override
    public void auditActivate(Version activatingVersion) throws ConfigurationException {
        super.auditActivate(activatingVersion);

        // Returns null when the version has no AdapterGroup, so that check is skipped.
        AdapterGroup adapterGroup = (AdapterGroup) getInstanceFromVersion(activatingVersion, AdapterGroup.class);
        if (adapterGroup != null) {
            adapterGroup.runtimeValidateActivate(activatingVersion);
        }

        // This runs even when the version has no JMSAdapter, because it comes before the null
        // return.
        EngineAffinityConfiguration.checkEngineCardinality(JMSAdapter.class, null, 1, activatingVersion, null);

        JMSAdapter jmsAdapter = (JMSAdapter) getInstanceFromVersion(activatingVersion, JMSAdapter.class);
        if (jmsAdapter == null) {
            return;
        }

        jmsAdapter.runtimeValidate();
    }

    @Override
    public void auditReplace(Version deactivatingVersion, Version activatingVersion) throws ConfigurationException {
        super.auditReplace(deactivatingVersion, activatingVersion);

        AdapterGroup adapterGroup = (AdapterGroup) getInstanceFromVersion(activatingVersion, AdapterGroup.class);
        if (adapterGroup != null) {
            // Passing deactivatingVersion lets the duplicate-type scan skip every active version
            // with the same groupId. This lets a group be replaced with the same adapter types
            // without being rejected.
            adapterGroup.runtimeValidateReplace(deactivatingVersion, activatingVersion);
        }

        // Unlike the activate path, which passes null, this passes the version being deactivated.
        EngineAffinityConfiguration.checkEngineCardinality(JMSAdapter.class, null, 1, activatingVersion,
                deactivatingVersion);

        JMSAdapter jmsAdapter = (JMSAdapter) getInstanceFromVersion(activatingVersion, JMSAdapter.class);
        if (jmsAdapter == null) {
            return;
        }

        jmsAdapter.runtimeValidate();
    }
}
