// Stand-in for the runtime's Config: a configuration object held by a Version.
package com.kabira.platform.switchconfig;

public interface Config {
}
