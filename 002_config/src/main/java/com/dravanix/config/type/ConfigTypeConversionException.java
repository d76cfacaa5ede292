/*
 * Signals that a string could not be turned into a typed config value, or a typed value into a
 * string. It adds only constructors and passes everything to ConfigException.
 */
package com.dravanix.config.type;

import com.dravanix.config.manager.ConfigException;

public class ConfigTypeConversionException extends ConfigException {

  private static final long serialVersionUID = -1744954061370865039L;

  public ConfigTypeConversionException(final String configKey, final String message) {
    super(configKey, message);
  }

  public ConfigTypeConversionException(final String configKey, final String message, final Throwable cause) {
    // The cause is passed first, which is the argument order ConfigException's constructor
    // expects.
    super(cause, configKey, message);
  }

}
