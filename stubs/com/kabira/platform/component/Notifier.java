// Stand-in for the runtime's component Notifier: told when its component starts and stops.
package com.kabira.platform.component;

public abstract class Notifier {
    protected void postConfigurationInitialize() {
    }

    protected void postConfigurationTerminate() {
    }
}
