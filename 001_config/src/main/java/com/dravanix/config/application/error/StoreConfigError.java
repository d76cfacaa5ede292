/*
 * Failure reasons from StoreConfig writes and removals; Config.update returns them unchanged as
 * the Left value.
 */
package com.dravanix.config.application.error;

public enum StoreConfigError {
  NOT_INITIALIZED, NOT_FOUND, CONFIG_DEFINITION_INVALID, SHADOW_RESOURCE_LIFECYCLE_VIOLATION,
  SECRET_KEY_MISSING, INTERNAL_SECRET_KEY_ERROR, DECRYPTION_FAILED, CONFIGURATION_ERROR,
  UNKNOWN_ERROR;
}
