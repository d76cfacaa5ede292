/*
 * Reads a single configuration value from IConfigManager and returns it either as a Config on the
 * right of a vavr Either or as a LoadConfigError on the left, so the handled exception types never
 * escape. Failures are classified by exception type and, for IllegalStateException and
 * IllegalArgumentException, by substrings of the message; StoreConfigImpl applies the same
 * classification to writes. The Config is built from the key and value together with the injected
 * StoreConfig.
 */
package com.dravanix.config.application;

import static com.dravanix.domain.commons.model.Result.fail;
import static com.dravanix.domain.commons.model.Result.success;

import com.dravanix.config.application.dto.Config;
import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.config.application.error.LoadConfigError;
import com.dravanix.config.manager.ConfigException;
import com.dravanix.config.manager.IConfigManager;
import com.dravanix.exception.CryptoRuntimeException;

import io.vavr.control.Either;

import java.io.Serializable;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class LoadConfigImpl implements LoadConfig {

  private final IConfigManager configManager;
  private final StoreConfig storeConfig;

  @Override
  public Either<LoadConfigError, Config> load(@NonNull ConfigKey configKey) {
    final Serializable value;
    try {
      value = configManager.findValue(configKey.getKey());
    } catch (IllegalStateException e) {
      // A null message becomes empty, so none of the substring checks match and the case ends as
      // UNKNOWN_ERROR.
      final var message = e.getMessage() == null ? "" : e.getMessage();
      // Matching depends on the manager's exact wording, and a reworded message falls through to
      // UNKNOWN_ERROR.
      if (message.contains("Config manager is not initialized!")) {
        return fail(LoadConfigError.NOT_INITIALIZED);
      }
      if (message.contains("No property definition found for this name!")) {
        return fail(LoadConfigError.NOT_FOUND);
      }
      if (message.contains("Config definition may not be null!")
          || message.contains("Config definition contains no groups!")
          || message.contains("returned null as property definition entry -> not allowed!")) {
        return fail(LoadConfigError.CONFIG_DEFINITION_INVALID);
      }
      if (message.contains("Could not extract internal secret key!")) {
        return fail(LoadConfigError.INTERNAL_SECRET_KEY_ERROR);
      }
      if (message.contains("Cannot set shadow resources after initialization!")) {
        return fail(LoadConfigError.SHADOW_RESOURCE_LIFECYCLE_VIOLATION);
      }
      return fail(LoadConfigError.UNKNOWN_ERROR);
    } catch (IllegalArgumentException e) {
      final var message = e.getMessage() == null ? "" : e.getMessage();
      if (message.contains("no secret key for configuration found.")) {
        return fail(LoadConfigError.SECRET_KEY_MISSING);
      }
      return fail(LoadConfigError.UNKNOWN_ERROR);
    } catch (CryptoRuntimeException e) {
      return fail(LoadConfigError.DECRYPTION_FAILED);
    } catch (ConfigException e) {
      return fail(LoadConfigError.CONFIGURATION_ERROR);
    }
    // A lookup that completes but returns null is reported as NOT_FOUND, the same as an unknown
    // property name.
    if (value == null) {
      return fail(LoadConfigError.NOT_FOUND);
    }
    return success(Config.from(storeConfig, configKey, value));
  }
}
