package com.tibco.ep.streambase.configuration.adapter;

import com.tibco.ep.dtm.configuration.hocon.schema.SchemaInfoProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * This class provides the paths to the schema files that define the dtm hocon
 * configuration this package expects.
 *
 * @exclude
 */
public class AdapterSchemaInfoProvider implements SchemaInfoProvider {
    @Override
    public Set<String> getSchemaResourcePaths() {
        Set<String> paths = new HashSet<String>();
        paths.add("com/tibco/ep/streambase/configuration/adapter/AdapterGroup.schema");
        paths.add("com/tibco/ep/streambase/configuration/adapter/JMSAdapter.schema");
        return paths;
    }
}
