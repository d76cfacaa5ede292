/*
 * Answers typed configuration lookups for FindConfigTextInterface by passing each key unchanged to
 * the injected IConfigManager and returning its result as is. Nothing is converted, defaulted,
 * cached or caught here, so null results and exceptions are exactly those of the manager.
 */
package com.dravanix.config.application;

import com.dravanix.config.infrastructure.FindConfigTextInterface;
import com.dravanix.config.manager.IConfigManager;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class FindConfigTextService implements FindConfigTextInterface {

  private final IConfigManager configManager;

  @Override
  public Integer findValueInteger(String key) {
    // The boxed and primitive variants are separate manager calls, so the manager, not this class,
    // decides how a missing value becomes null or a primitive.
    return configManager.findValueInteger(key);
  }

  @Override
  public int findValueIntPrimitive(String key) {
    return configManager.findValueIntPrimitive(key);
  }

  @Override
  public int[] findValueIntArray(String key) {
    return configManager.findValueIntArray(key);
  }

  @Override
  public Long findValueLong(String key) {
    return configManager.findValueLong(key);
  }

  @Override
  public long findValueLongPrimitive(String key) {
    return configManager.findValueLongPrimitive(key);
  }

  @Override
  public String findValueString(String key) {
    return configManager.findValueString(key);
  }

  @Override
  public String findValueStringOrEmpty(String key) {
    return configManager.findValueStringOrEmpty(key);
  }

  @Override
  public String[] findValueStringArray(String key) {
    return configManager.findValueStringArray(key);
  }

  @Override
  public String[] findValueStringArrayOrDefault(String key, String[] defaultValue) {
    // The default array is forwarded as given, and the manager decides whether it is returned.
    return configManager.findValueStringArrayOrDefault(key, defaultValue);
  }

  @Override
  public Boolean findValueBoolean(String key) {
    return configManager.findValueBoolean(key);
  }

  @Override
  public boolean findValueBooleanPrimitive(String key) {
    return configManager.findValueBooleanPrimitive(key);
  }
}
