/*
 * J3: values stored and removed through StoreConfig and Config, and the values it refuses.
 */
package com.dravanix.config.application;

import static org.assertj.core.api.Assertions.assertThat;

import com.dravanix.config.application.dto.Config;
import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.config.application.error.StoreConfigError;
import com.dravanix.config.manager.IConfigManager;
import com.dravanix.domain.commons.model.Result;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Boots the whole Spring context, so LoadConfig, StoreConfig and the config manager read and write
 * the same stored values; each test removes or resets what it changes.
 */
@SpringBootTest
class StoreConfigTest {

  private static final ConfigKey STRING = ConfigKey.of("test.string");
  private static final ConfigKey EMAILS = ConfigKey.of("test.emails");

  @Autowired
  private LoadConfig loadConfig;
  @Autowired
  private StoreConfig storeConfig;
  @Autowired
  private IConfigManager configManager;

  @Test
  void storesUpdatesAndRemovesAValue() {
    // An empty result means the store succeeded; a refusal comes back holding its
    // StoreConfigError.
    assertThat(storeConfig.storeValue(STRING, "first")).isEmpty();
    final Config first = Result.getSuccess(loadConfig.load(STRING));
    assertThat(first.convert().asString()).isEqualTo("first");

    // update yields a new Config and writes its value, while first keeps the value it was loaded
    // with.
    final Config second = Result.getSuccess(first.update("second"));
    assertThat(second.convert().asString()).isEqualTo("second");
    assertThat(first.convert().asString()).isEqualTo("first");
    assertThat(loadConfig.loadString(STRING, null)).isEqualTo("second");

    // Once the stored value is removed, loading falls back to "default text" rather than to the
    // null fallback passed in.
    second.removeValue();
    assertThat(loadConfig.loadString(STRING, null)).isEqualTo("default text");
    // Removing a key that has nothing stored any more still reports no error.
    assertThat(storeConfig.removeValue(STRING)).isEmpty();
  }

  @Test
  void refusesInvalidValuesUnknownKeysAndProtectedKeys() {
    assertThat(storeConfig.storeValue(EMAILS, "not-an-email")).contains(StoreConfigError.CONFIGURATION_ERROR);
    // One bad entry in a list makes update refuse the whole value, with the same error that
    // storeValue gives.
    assertThat(Result.getFailure(Result.getSuccess(loadConfig.load(EMAILS)).update("a@example.com, b@"))).isEqualTo(StoreConfigError.CONFIGURATION_ERROR);
    // Neither refused write changed what loads.
    assertThat(loadConfig.load(EMAILS).get().convert().asStringArray()).containsExactly("admin@example.com");
    assertThat(storeConfig.storeValue(ConfigKey.of("no.such.key"), "x")).contains(StoreConfigError.NOT_FOUND);

    // Protected keys are set on the shared manager bean, so the finally block clears them again
    // for the other tests.
    configManager.setProtectedKeys(List.of("test.protected"));
    try {
      // For a protected key the manager's saveValue returns false and StoreConfig still reports no
      // error, yet the loaded value stays "fixed".
      assertThat(configManager.saveValue("test.protected", "changed")).isFalse();
      assertThat(storeConfig.storeValue(ConfigKey.of("test.protected"), "changed")).isEmpty();
      assertThat(loadConfig.loadString(ConfigKey.of("test.protected"), null)).isEqualTo("fixed");
    } finally {
      configManager.setProtectedKeys(List.of());
    }
  }
}
