package com.tibco.ep.streambase.configuration.adapter;

import com.tibco.ep.dtm.configuration.hocon.parser.Configuration;
import com.tibco.ep.dtm.configuration.hocon.parser.Map;

/**
 * minimal configuration section
 */
final class Section extends Configuration {
	/** Section name **/
	String				name;
	/** Settings maps **/
	Map<String>			settings;
	/** Section list **/
	Section[]			sections;
}
