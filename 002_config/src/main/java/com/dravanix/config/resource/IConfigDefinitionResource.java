/*
 * Supplies the parsed config definition, optionally reusing an earlier result. The constant names
 * the system property used to point at a definition file.
 */
package com.dravanix.config.resource;

import com.dravanix.config.model.IConfigDefinition;

@FunctionalInterface
public interface IConfigDefinitionResource {

	String SYSTEM_PROPERTY_CONFIG_DEFINITION = "dravanix.config.definition";

	/**
	 * Parses and returns the config definition.
	 * 
	 * @param caching true if a previously parsed object may be returned for subsequent calls.
	 * @return a {@link IConfigDefinition} object
	 */
	IConfigDefinition parse(boolean caching);
}
