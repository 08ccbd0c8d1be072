// Stand-in for the runtime's Version: one version of a configuration, a managed object.
package com.kabira.platform.switchconfig;

import com.kabira.platform.ManagedObject;

import java.util.List;

public class Version extends ManagedObject {
    public enum State {
        Active, Inactive
    }

    /** The configuration's type, a package name. */
    public final String groupKindId;
    /** The configuration's name. */
    public final String groupId;
    public final String versionId;
    public State state = State.Inactive;

    private final List<Config> configs;

    public Version(String groupKindId, String groupId, String versionId, List<Config> configs) {
        this.groupKindId = groupKindId;
        this.groupId = groupId;
        this.versionId = versionId;
        this.configs = configs;
    }

    public List<Config> getConfigs() {
        return configs;
    }
}
