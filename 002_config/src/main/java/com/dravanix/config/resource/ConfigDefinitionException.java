/*
 * Signals a malformed config definition, such as an empty name, a reserved name or an invalid
 * default. The optional config key names the offending property.
 */
package com.dravanix.config.resource;

import com.dravanix.config.manager.ConfigException;

/**
 * A config is found to be defined improperly.
 */
public class ConfigDefinitionException extends ConfigException {

	private static final long serialVersionUID = -1551681110445725153L;

	public ConfigDefinitionException(String message) {
		super(message);
	}
	public ConfigDefinitionException(String configKey, String msg) {
		super(configKey, msg);
	}
	/**
	 * The parent constructor takes the cause first, so the arguments are reordered here.
	 */
	public ConfigDefinitionException(String configKey, String message, Throwable cause) {
		super(cause, configKey, message);
	}	
}
