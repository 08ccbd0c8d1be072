// Stand-in for the runtime's SchemaInfoProvider: names a plug-in's schema files.
package com.tibco.ep.dtm.configuration.hocon.schema;

import java.util.Set;

public interface SchemaInfoProvider {
    /** Class path resources of the schema files. */
    Set<String> getSchemaResourcePaths();
}
