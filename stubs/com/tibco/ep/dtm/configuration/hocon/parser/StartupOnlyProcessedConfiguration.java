// Stand-in for the runtime's StartupOnlyProcessedConfiguration: base of top-level configurations.
package com.tibco.ep.dtm.configuration.hocon.parser;

public abstract class StartupOnlyProcessedConfiguration extends Configuration {
}
