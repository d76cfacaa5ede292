/*
 * Pairs a ConfigKey with its stored value and the StoreConfig that persists it. update writes
 * through the store and, only when the store reports no error, returns a new Config holding the
 * new value; the receiver never changes. convert() wraps the value in ConfigValueConverter, whose
 * readers turn it into typed results, optionally with a fallback set by withDefault.
 */
package com.dravanix.config.application.dto;

import com.dravanix.config.application.StoreConfig;
import com.dravanix.config.application.error.StoreConfigError;
import com.dravanix.domain.commons.model.Result;
import com.dravanix.util.ConvertUtil;

import io.vavr.control.Either;

import java.io.Serializable;
import java.util.Optional;
import java.util.function.Function;

import javax.crypto.SecretKey;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a configuration entry, including its key and value, and allows for storing updates.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class Config {

  @NonNull
  private final StoreConfig storeConfig;
  @Getter
  @NonNull
  private final ConfigKey key;

  @NonNull
  private final Serializable value;

  public static Config from(StoreConfig storeConfig, ConfigKey key, Serializable value) {
    return new Config(storeConfig, key, value);
  }

  public Optional<StoreConfigError> removeValue() {
    // The store's error, if any, is handed to the caller; this Config keeps its old value either
    // way.
    return storeConfig.removeValue(key);
  }

  public Either<StoreConfigError, Config> update(Serializable newValue) {
    // An error present in the store's result becomes a Left; an empty result becomes a Right
    // holding a new Config for the same key and store. The explicit type witness lets map and
    // orElseGet agree on one Either type.
    return storeConfig.storeValue(key, newValue)
      .<Either<StoreConfigError, Config>>map(Result::fail)
      .orElseGet(() -> Result.success(new Config(storeConfig, key, newValue)));
  }

  public ConfigValueConverter convert() {
    return new ConfigValueConverter(value, Optional.empty());
  }

  /**
   * Converters are immutable: withDefault returns a new one and leaves the original without a
   * default.
   */
  @RequiredArgsConstructor(access = AccessLevel.PRIVATE)
  public static class ConfigValueConverter {
    @NonNull
    private final Serializable value;
    /**
     * Only the numeric and boolean readers use this, and its type must match the reader's cast;
     * for example, withDefault("5") followed by asIntegerObject throws ClassCastException.
     */
    @NonNull
    private final Optional<Serializable> defaultValue;

    public ConfigValueConverter withDefault(@NonNull Serializable defaultValue) {
      return new ConfigValueConverter(value, Optional.of(defaultValue));
    }

    public Integer asIntegerObject() {
      return as(serializable -> {
        if (serializable instanceof Integer) {
          return (Integer) serializable;
        }

        // Values of other types are turned into text first; for example, Long 7L becomes "7" and
        // goes to ConvertUtil with the default, or -1, as its fallback.
        return ConvertUtil.convertToInteger("" + serializable, (Integer) defaultValue.orElse(-1));
      });
    }

    public int asInteger() {
      return as(serializable -> {
        final Integer value = asIntegerObject();

        // A null from asIntegerObject maps to the default, or 0 when none was set.
        if (value == null) {
          return (Integer) defaultValue.orElse(0);
        }
        return value;
      });
    }

    public Long asLongObject() {
      return as(serializable -> {
        if (serializable instanceof Long) {
          return (Long) serializable;
        }

        // The cast to long needs a Long default: withDefault(5L) works, while withDefault(5)
        // throws ClassCastException.
        return ConvertUtil.convertToLong("" + serializable, (long) defaultValue.orElse(-1L));
      });
    }

    public long asLong() {
      return as(serializable -> {
        final Long value = asLongObject();

        if (value == null) {
          return (Long) defaultValue.orElse(0L);
        }
        return value;
      });
    }

    public String asString() {
      return as(serializable -> {
        if (serializable instanceof String) {
          return (String) serializable;
        }

        return serializable.toString();
      });
    }

    public String[] asStringArray() {
      return as(serializable -> {
        if (serializable instanceof String[]) {
          return (String[]) serializable;
        }

        if (serializable instanceof String) {
          String stringValue = (String) serializable;
          if (StringUtils.isEmpty(stringValue)) {
            return new String[0];
          } else {
            // The split is on bare commas with no trimming, so "a, b" gives ["a", " b"];
            // String.split also drops trailing empty entries, so "a,b," gives ["a", "b"].
            return stringValue.split(",");
          }
        }

        // Other types are turned into text and split the same way; for example, Integer 12 gives
        // ["12"].
        String value = serializable == null ? "" : serializable.toString();
        if (StringUtils.isEmpty(value)) {
          return new String[0];
        } else {
          return value.split(",");
        }

      });
    }

    public Boolean asBooleanObject() {
      return as(serializable -> {
        if (serializable instanceof Boolean) {
          return (Boolean) serializable;
        }

        // The cast to boolean needs a Boolean default set by withDefault.
        return ConvertUtil.convertToBoolean("" + serializable, (boolean) defaultValue.orElse(false));
      });
    }

    public boolean asBoolean() {
      return as(serializable -> {
        final Boolean value = asBooleanObject();

        if (value == null) {
          // A null here yields false even when withDefault was set.
          return false;
        }
        return value;
      });
    }

    public SecretKey asSecretKey() {
      return as(serializable -> {
        if (serializable instanceof SecretKey) {
          return (SecretKey) serializable;
        }
        // No decoding is attempted: text or bytes holding key material also yield null.
        return null;
      });
    }

    /**
     * Every typed reader goes through this method, and callers can pass their own mapper over the
     * raw value.
     */
    public <T> T as(Function<Serializable, T> mapper) {
      return mapper.apply(value);
    }
  }

}
