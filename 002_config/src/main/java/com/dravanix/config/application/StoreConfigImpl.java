/*
 * Saves a configuration value through IConfigManager.saveValue and reports any handled failure as
 * a StoreConfigError inside an Optional; an empty Optional means the save returned normally.
 * Exceptions are classified by type and, for IllegalStateException and IllegalArgumentException,
 * by message substrings. The messages and categories are the same as in LoadConfigImpl, so the two
 * mappings stay aligned only if they are edited together.
 */
package com.dravanix.config.application;

import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.config.application.error.StoreConfigError;
import com.dravanix.config.manager.ConfigException;
import com.dravanix.config.manager.IConfigManager;
import com.dravanix.exception.CryptoRuntimeException;

import java.io.Serializable;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class StoreConfigImpl implements StoreConfig {

  private final IConfigManager configManager;

  @Override
  public Optional<StoreConfigError> removeValue(ConfigKey key) {
    // Removing is a save of the empty string, so it can return exactly the errors storeValue can
    // return.
    return storeValue(key, "");
  }

  @Override
  public Optional<StoreConfigError> storeValue(ConfigKey key, Serializable value) {
    try {
      configManager.saveValue(key.getKey(), value);
    } catch (IllegalStateException e) {
      // A null message becomes empty text, and the case ends as UNKNOWN_ERROR.
      final var message = e.getMessage() == null ? "" : e.getMessage();
      if (message.contains("Config manager is not initialized!")) {
        return Optional.of(StoreConfigError.NOT_INITIALIZED);
      }
      if (message.contains("No property definition found for this name!")) {
        return Optional.of(StoreConfigError.NOT_FOUND);
      }
      if (message.contains("Config definition may not be null!")
          || message.contains("Config definition contains no groups!")
          || message.contains("returned null as property definition entry -> not allowed!")) {
        return Optional.of(StoreConfigError.CONFIG_DEFINITION_INVALID);
      }
      if (message.contains("Could not extract internal secret key!")) {
        return Optional.of(StoreConfigError.INTERNAL_SECRET_KEY_ERROR);
      }
      if (message.contains("Cannot set shadow resources after initialization!")) {
        return Optional.of(StoreConfigError.SHADOW_RESOURCE_LIFECYCLE_VIOLATION);
      }
      return Optional.of(StoreConfigError.UNKNOWN_ERROR);
    } catch (IllegalArgumentException e) {
      final var message = e.getMessage() == null ? "" : e.getMessage();
      if (message.contains("no secret key for configuration found.")) {
        return Optional.of(StoreConfigError.SECRET_KEY_MISSING);
      }
      return Optional.of(StoreConfigError.UNKNOWN_ERROR);
    } catch (CryptoRuntimeException e) {
      // A crypto failure during a save is still reported as DECRYPTION_FAILED.
      return Optional.of(StoreConfigError.DECRYPTION_FAILED);
    } catch (ConfigException e) {
      return Optional.of(StoreConfigError.CONFIGURATION_ERROR);
    }
    return Optional.empty();
  }
}
