/*
 * Immutable key with value equality on its text, so equal strings give equal keys with equal
 * hashes; null text throws NullPointerException.
 */
package com.dravanix.config.application.dto;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@Getter
@EqualsAndHashCode
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ConfigKey {
  public static ConfigKey of(String key) {
    return new ConfigKey(key);
  }

  @NonNull
  private final String key;
}
