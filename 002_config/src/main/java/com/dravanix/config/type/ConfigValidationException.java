/*
 * Signals that a value which converted correctly still breaks a type's rules. It passes the config
 * key, a message or message key, and optional format arguments to ConfigException.
 */
package com.dravanix.config.type;

import com.dravanix.config.manager.ConfigException;

/**
 * An exception that is thrown when a configuration value is invalid.
 */
public class ConfigValidationException extends ConfigException {

  private static final long serialVersionUID = -7253052927129417734L;

  /**
   * Callers here pass either a key such as "charset.invalid" or a full sentence in this slot, and
   * the offending value as an argument.
   */
  public ConfigValidationException(final String configKey, final String messageKey, final Object... arguments) {
    super(configKey, messageKey, arguments);
  }

  /**
   * The cause goes first, so the parser's failure is kept, as FileSizeConfigType does.
   */
  public ConfigValidationException(final Throwable t, final String configKey, final String messageKey,
      final Object... arguments) {
    super(t, configKey, messageKey, arguments);
  }

}
