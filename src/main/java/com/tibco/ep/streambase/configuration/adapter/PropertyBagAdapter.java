package com.tibco.ep.streambase.configuration.adapter;

import com.tibco.ep.dtm.configuration.hocon.parser.Configuration;

/**
 * Minimal adapter configuration made of sections
 */
public class PropertyBagAdapter extends Configuration {
	/** top-level sections **/
	Section[]	sections;
}
