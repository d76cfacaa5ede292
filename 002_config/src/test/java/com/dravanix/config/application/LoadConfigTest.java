/*
 * J2: typed values loaded through LoadConfig from a default, a shadow value and a stored value,
 * and the errors of a failed load.
 */
package com.dravanix.config.application;

import static org.assertj.core.api.Assertions.assertThat;

import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.config.application.error.LoadConfigError;
import com.dravanix.config.manager.ConfigManager;
import com.dravanix.domain.commons.model.Result;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Optional;
import java.util.function.Function;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class LoadConfigTest {

  @Autowired
  private LoadConfig loadConfig;
  @Autowired
  private StoreConfig storeConfig;

  /**
   * The expected key is built from the text's UTF-8 bytes. SecretKeySpec compares algorithm and
   * bytes, so equal texts give equal keys.
   */
  private static SecretKeySpec key(String text) {
    return new SecretKeySpec(text.getBytes(StandardCharsets.UTF_8), "AES");
  }

  /**
   * Loads name's default, name.shadowed's shadow value, then name's value after storing one.
   */
  private <T> void assertLoads(String name, Function<ConfigKey, T> loader, T byDefault, T shadowed, Serializable toStore,
      T stored) {
    assertThat(loader.apply(ConfigKey.of(name))).isEqualTo(byDefault);
    // Each name has a sibling name.shadowed whose shadow value replaces its default.
    assertThat(loader.apply(ConfigKey.of(name + ".shadowed"))).isEqualTo(shadowed);
    // An empty result means the store reported no errors. The finally below removes the value so
    // later tests see the default again.
    assertThat(storeConfig.storeValue(ConfigKey.of(name), toStore)).isEmpty();
    try {
      assertThat(loader.apply(ConfigKey.of(name))).isEqualTo(stored);
    } finally {
      storeConfig.removeValue(ConfigKey.of(name));
    }
  }

  @Test
  void loadsEachKindFromDefaultShadowAndStore() {
    // The loader's default is null, which shows that the value comes from the configuration and
    // not from the caller.
    assertLoads("test.string", key -> loadConfig.loadString(key, null), "default text", "from properties.xml", "stored", "stored");
    // The stored text "12" loads as the integer 12. The caller's -5 is not used, because each of
    // the three steps has a value.
    assertLoads("test.integer", key -> loadConfig.loadInteger(key, -5), 5, 8, "12", 12);
    assertLoads("test.boolean", key -> loadConfig.loadBoolean(key, false), true, true, false, false);
    // The stored text "3d" loads as a three-day Duration, beside the 90-minute default and the
    // two-hour shadow value.
    assertLoads("test.period", loadConfig::loadDuration, Optional.of(Duration.ofMinutes(90)), Optional.of(Duration.ofHours(2)),
        "3d", Optional.of(Duration.ofDays(3)));
    assertLoads("test.key", loadConfig::loadSecretKey, key("0123456789abcdef"), key("fedcba9876543210"),
        key("a stored AES key"), key("a stored AES key"));
  }

  @Test
  void fallsBackToTheCallersDefaultForAValueThatIsNotANumberOrBoolean() {
    // test.string holds text that is neither a number nor a boolean, so the caller's 7 and true
    // are returned.
    assertThat(loadConfig.loadInteger(ConfigKey.of("test.string"), 7)).isEqualTo(7);
    assertThat(loadConfig.loadBoolean(ConfigKey.of("test.string"), true)).isTrue();
  }

  @Test
  void reportsUnknownKeysAndAnUninitializedManager() {
    // load reports NOT_FOUND for an unknown key. The typed loaders turn the same failure into the
    // caller's default or an empty Optional.
    assertThat(Result.getFailure(loadConfig.load(ConfigKey.of("no.such.key")))).isEqualTo(LoadConfigError.NOT_FOUND);
    assertThat(loadConfig.loadString(ConfigKey.of("no.such.key"), "fallback")).isEqualTo("fallback");
    assertThat(loadConfig.loadDuration(ConfigKey.of("no.such.key"))).isEmpty();
    // This ConfigManager is created directly and never started, so the same key that loads in the
    // other tests fails with NOT_INITIALIZED instead.
    final var notStarted = new LoadConfigImpl(new ConfigManager(), storeConfig);
    assertThat(Result.getFailure(notStarted.load(ConfigKey.of("test.string")))).isEqualTo(LoadConfigError.NOT_INITIALIZED);
  }
}
