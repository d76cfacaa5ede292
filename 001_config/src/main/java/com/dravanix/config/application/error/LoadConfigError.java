/*
 * Failure reasons load can report; the constants match StoreConfigError by name but form a
 * separate type.
 */
package com.dravanix.config.application.error;

public enum LoadConfigError {
  NOT_INITIALIZED, NOT_FOUND, CONFIG_DEFINITION_INVALID, SHADOW_RESOURCE_LIFECYCLE_VIOLATION,
  SECRET_KEY_MISSING, INTERNAL_SECRET_KEY_ERROR, DECRYPTION_FAILED, CONFIGURATION_ERROR,
  UNKNOWN_ERROR;
}
