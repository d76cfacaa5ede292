package com.dravanix.config.resource;

import com.dravanix.config.model.IConfigDefinition;

import java.io.Serializable;
import java.util.Map;

/**
 * Shadow resource for shadowing properties (optional step for property reading process;
 * reduces performance)
 */
@FunctionalInterface
public interface IShadowResource {
	/**
	 * Finds the properties from the shadowed resource which are defined in the given config
	 * definition and returns them in a {@link Map} with the property name as key.
	 * 
	 * @param configDef the configuration definition where to check for defined properties !
	 *            may NOT be {@code null}
	 * @return the shadowed properties read from the resource.
	 */
	Map<String, Serializable> getShadowProperties(IConfigDefinition configDef);
}
