/*
 * Defines one abstract lookup, load, which returns either a LoadConfigError or a Config, and
 * builds typed readers on top of it. Each default reader calls load once and returns a fallback
 * when the result has failed. Otherwise it converts the found value through Config.convert().
 * Implementations supply only load; the readers share no state and need no call order.
 */
package com.dravanix.config.application;

import com.dravanix.config.application.dto.Config;
import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.config.application.error.LoadConfigError;
import com.dravanix.domain.commons.model.Result;

import io.vavr.control.Either;

import java.time.Duration;
import java.util.Optional;

import javax.crypto.SecretKey;

import lombok.NonNull;
import lombok.val;

public interface LoadConfig {
  /**
   * Retrieves a config with a specific key, providing an {@link Either} to handle success or failure.
   *
   * @param key the config key, never {@code null}
   * @return an {@link Either} containing the config if found, or an error if not.
   */
  Either<LoadConfigError, Config> load(@NonNull ConfigKey key);

  /**
   * Retrieves a config value for a given key as an Boolean. If the config is not found or an error occurs, it returns the provided default value.
   *
   * @param key         the config key retrieve the value from, never {@code null}
   * @param defaultValue the default value to return if the config is not found or an error occurs, never {@code null}
   * @return the config value as an Boolean, or the default value if not found or an error occurs
   * @implSpec The default implementation uses {@link #load(ConfigKey)} to fetch the config, and then converts the value to an Boolean.
   */
  default boolean loadBoolean(ConfigKey key, boolean defaultValue) {
    // Any LoadConfigError, whether NOT_FOUND or DECRYPTION_FAILED, leads to the same defaultValue,
    // so callers cannot tell the causes apart.
    val config = load(key);
    if (Result.hasFailed(config)) {
      return defaultValue;
    }

    // For a value that cannot be read as a Boolean, ConvertUtil receives defaultValue as its
    // fallback.
    return Result.getSuccess(config).convert().withDefault(defaultValue).asBoolean();
  }

  /**
   * Retrieves a config value for a given key as a String. If the config is not found or an error occurs, it returns the provided default value.
   *
   * @param key         the config key to retrieve the value from, never {@code null}
   * @param defaultValue the default value to return if the config is not found or an error occurs, never {@code null}
   * @return the config value as a String, or the default value if not found or an error occurs
   * @implSpec The default implementation uses {@link #load(ConfigKey)} to fetch the config, and then converts the value to a String.
   */
  default String loadString(ConfigKey key, String defaultValue) {
    val config = load(key);
    if (Result.hasFailed(config)) {
      return defaultValue;
    }

    // A value that is not a String is turned into text with toString; for example, a stored
    // Integer 5 gives "5".
    return Result.getSuccess(config).convert().asString();
  }

  /**
   * Retrieves a config value for a given key as an Integer. If the config is not found or an error occurs, it returns the provided default value.
   *
   * @param key         the config key to retrieve the value from, never {@code null}
   * @param defaultValue the default value to return if the config is not found or an error occurs, never {@code null}
   * @return the config value as an Integer, or the default value if not found or an error occurs
   * @implSpec The default implementation uses {@link #load(ConfigKey)} to fetch the config, and then converts the value to an Integer.
   */
  default int loadInteger(ConfigKey key, int defaultValue) {
    val config = load(key);
    if (Result.hasFailed(config)) {
      return defaultValue;
    }

    // For text it cannot read, ConvertUtil is passed defaultValue as its fallback.
    return Result.getSuccess(config).convert().withDefault(defaultValue).asInteger();
  }

  /**
   * Retrieves a config value for a given key as a Duration. If the config is not found or an error occurs, it returns {@code Optional.empty()}
   *
   * @param key the config key to retrieve the value from, never {@code null}
   * @return the config value as a Duration, or {@code Optional.empty()} if not found or an error occurs
   * @implSpec The default implementation uses {@link #load(ConfigKey)} to fetch the config, and then converts the value to a Duration.
   */
  default Optional<Duration> loadDuration(ConfigKey key) {
    val config = load(key);
    if (Result.hasFailed(config)) {
      return Optional.empty();
    }

    // The stored number is read as milliseconds; for example, 1500 becomes a Duration of 1.5
    // seconds, and 0 becomes a zero Duration.
    val value = Result.getSuccess(config).convert().asLong();
    // Any negative result, including the -1 that asLong hands to ConvertUtil as its fallback,
    // yields empty rather than a negative Duration.
    if (value < 0) {
      return Optional.empty();
    }

    return Optional.of(Duration.ofMillis(value));
  }

  /**
   * Retrieves a config value for a given key as a SecretKey. If the config is not found or an error occurs, it returns null.
   *
   * @param key the config key to retrieve the value from, never {@code null}
   * @return the config value as a SecretKey, or null if not found or an error occurs
   * @implSpec The default implementation uses {@link #load(ConfigKey)} to fetch the config, and then converts the value to a SecretKey.
   */
  default SecretKey loadSecretKey(ConfigKey key) {
    val config = load(key);
    if (Result.hasFailed(config)) {
      // This reader signals absence with null rather than Optional, so callers must null-check.
      return null;
    }
    // asSecretKey also returns null when the stored value is not a SecretKey instance, such as a
    // String, so null covers both a failed load and a wrong stored type.
    return Result.getSuccess(config).convert().asSecretKey();
  }
}
