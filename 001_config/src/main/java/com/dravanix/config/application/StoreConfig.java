/*
 * Writes or deletes the value under a ConfigKey, returning an error in the Optional when the
 * operation fails.
 */
package com.dravanix.config.application;

import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.config.application.error.StoreConfigError;

import java.io.Serializable;
import java.util.Optional;

public interface StoreConfig {

  Optional<StoreConfigError> removeValue(ConfigKey key);

  Optional<StoreConfigError> storeValue(ConfigKey key, Serializable value);

}
