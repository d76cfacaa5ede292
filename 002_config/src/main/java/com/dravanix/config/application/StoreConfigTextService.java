/*
 * Stores and removes configuration values by plain string key through IConfigManager but, unlike
 * StoreConfigImpl, lets failures propagate: each handled exception is logged once at error level
 * and then rethrown unchanged. The logged category names match StoreConfigError and are chosen by
 * the same exception types and message substrings, so these log lines can be read against the
 * Optional-based API. Only the key and the category are logged. Neither the value nor the
 * exception object is passed to the logger, so any stack trace has to come from the caller.
 */
package com.dravanix.config.application;

import com.dravanix.config.infrastructure.StoreConfigTextInterface;
import com.dravanix.config.manager.ConfigException;
import com.dravanix.config.manager.IConfigManager;
import com.dravanix.exception.CryptoRuntimeException;

import java.io.Serializable;

import lombok.RequiredArgsConstructor;
import lombok.extern.log4j.Log4j2;

import org.springframework.stereotype.Service;

@Service
@Log4j2
@RequiredArgsConstructor
public class StoreConfigTextService implements StoreConfigTextInterface {

  private final IConfigManager configManager;

  @Override
  public void removeValue(String key) {
    try {
      // Removal writes the empty string, as StoreConfigImpl does, so it fails in the same ways as
      // a store.
      configManager.saveValue(key, "");
    } catch (IllegalStateException e) {
      // A null message becomes empty and falls to the final UNKNOWN_ERROR branch.
      final var message = e.getMessage() == null ? "" : e.getMessage();
      if (message.contains("Config manager is not initialized!")) {
        log.error("StoreConfigText: NOT_INITIALIZED while removing value for key={}.", key);
      } else if (message.contains("No property definition found for this name!")) {
        log.error("StoreConfigText: NOT_FOUND while removing value for key={}.", key);
      } else if (message.contains("Config definition may not be null!")
          || message.contains("Config definition contains no groups!")
          || message.contains("returned null as property definition entry -> not allowed!")) {
        log.error("StoreConfigText: CONFIG_DEFINITION_INVALID while removing value for key={}.", key);
      } else if (message.contains("Could not extract internal secret key!")) {
        log.error("StoreConfigText: INTERNAL_SECRET_KEY_ERROR while removing value for key={}.", key);
      } else if (message.contains("Cannot set shadow resources after initialization!")) {
        log.error(
            "StoreConfigText: SHADOW_RESOURCE_LIFECYCLE_VIOLATION while removing value for key={}.",
            key);
      } else {
        log.error(
            "StoreConfigText: UNKNOWN_ERROR (IllegalStateException) while removing value for key={}.",
            key);
      }
      // Rethrowing the same object keeps its type, message and stack for callers; this method only
      // adds the log line.
      throw e;
    } catch (IllegalArgumentException e) {
      final var message = e.getMessage() == null ? "" : e.getMessage();
      if (message.contains("no secret key for configuration found.")) {
        log.error("StoreConfigText: SECRET_KEY_MISSING while removing value for key={}.", key);
      } else {
        log.error(
            "StoreConfigText: UNKNOWN_ERROR (IllegalArgumentException) while removing value for key={}.",
            key);
      }
      throw e;
    } catch (CryptoRuntimeException e) {
      // This is labelled a decryption failure even though the call is a save.
      log.error("StoreConfigText: CRYPTO/DECRYPTION failure while removing value for key={}.", key);
      throw e;
    } catch (ConfigException e) {
      log.error("StoreConfigText: CONFIGURATION_ERROR while removing value for key={}.", key);
      // The method has no throws clause, so ConfigException must be unchecked for this rethrow to
      // compile.
      throw e;
    }
  }

  @Override
  public void storeValue(String key, Serializable value) {
    try {
      // The catch chain below matches removeValue's except for the verb in each message, so both
      // methods produce the same category for the same exception.
      configManager.saveValue(key, value);
    } catch (IllegalStateException e) {
      final var message = e.getMessage() == null ? "" : e.getMessage();
      if (message.contains("Config manager is not initialized!")) {
        log.error("StoreConfigText: NOT_INITIALIZED while storing value for key={}.", key);
      } else if (message.contains("No property definition found for this name!")) {
        log.error("StoreConfigText: NOT_FOUND while storing value for key={}.", key);
      } else if (message.contains("Config definition may not be null!")
          || message.contains("Config definition contains no groups!")
          || message.contains("returned null as property definition entry -> not allowed!")) {
        log.error("StoreConfigText: CONFIG_DEFINITION_INVALID while storing value for key={}.", key);
      } else if (message.contains("Could not extract internal secret key!")) {
        log.error("StoreConfigText: INTERNAL_SECRET_KEY_ERROR while storing value for key={}.", key);
      } else if (message.contains("Cannot set shadow resources after initialization!")) {
        log.error(
            "StoreConfigText: SHADOW_RESOURCE_LIFECYCLE_VIOLATION while storing value for key={}.",
            key);
      } else {
        log.error(
            "StoreConfigText: UNKNOWN_ERROR (IllegalStateException) while storing value for key={}.",
            key);
      }
      // Rethrown after logging, so the caller receives the manager's original exception.
      throw e;
    } catch (IllegalArgumentException e) {
      final var message = e.getMessage() == null ? "" : e.getMessage();
      // Only this substring marks SECRET_KEY_MISSING; any other IllegalArgumentException is logged
      // as UNKNOWN_ERROR before being rethrown.
      if (message.contains("no secret key for configuration found.")) {
        log.error("StoreConfigText: SECRET_KEY_MISSING while storing value for key={}.", key);
      } else {
        log.error(
            "StoreConfigText: UNKNOWN_ERROR (IllegalArgumentException) while storing value for key={}.",
            key);
      }
      throw e;
    } catch (CryptoRuntimeException e) {
      log.error("StoreConfigText: CRYPTO/DECRYPTION failure while storing value for key={}.", key);
      throw e;
    } catch (ConfigException e) {
      log.error("StoreConfigText: CONFIGURATION_ERROR while storing value for key={}.", key);
      throw e;
    }
  }
}
