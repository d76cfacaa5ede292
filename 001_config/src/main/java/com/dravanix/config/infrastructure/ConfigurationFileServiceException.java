/*
 * Checked exception for ConfigurationFileService failures, optionally carrying the underlying
 * cause for its stack trace.
 */
package com.dravanix.config.infrastructure;

public class ConfigurationFileServiceException extends Exception {

  public ConfigurationFileServiceException(String message) {
    super(message);
  }

  public ConfigurationFileServiceException(String message, Throwable cause) {
    super(message, cause);
  }

}
