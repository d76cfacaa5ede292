/*
 * Selects JVM system properties whose names are declared in the config definition. It converts
 * their string values through the definition and returns them keyed by name.
 */
package com.dravanix.config.resource;

import com.dravanix.config.model.IConfigDefinition;

import java.io.Serializable;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Checks for specific properties from {@link System#getProperties()} and adds them to the
 * {@link #getShadowProperties(IConfigDefinition)} if one matches a declared property.
 */
@Component
public class SystemPropertiesShadowResource implements IShadowResource {
	/**
	 * Converts the given string value using the given configuration definition.
	 */
	protected Serializable convertFromString(IConfigDefinition configDef, String name, String value) {
		return configDef.convertFromString(name, value);
	}

	@Override
	public Map<String, Serializable> getShadowProperties(IConfigDefinition configDef) {
		// Properties keys are unique, so toMap meets no duplicates. A non-string value placed into
		// the system properties fails the String cast with ClassCastException.
		return System.getProperties().entrySet().stream()
				.filter(e -> isPropertyDefinitionExists(configDef, String.valueOf(e.getKey())))
				.collect(Collectors.toMap(e -> String.valueOf(e.getKey()), 
										  e -> convertFromString(configDef, String.valueOf(e.getKey()), (String) e.getValue())
				));
	}

	/**
	 * A subclass can override this to widen or narrow which system properties shadow definitions.
	 */
	protected boolean isPropertyDefinitionExists(IConfigDefinition configDef, String propertyName) {
		return configDef.findPropertyDefinitionByName(propertyName)!=null;
	}

}
