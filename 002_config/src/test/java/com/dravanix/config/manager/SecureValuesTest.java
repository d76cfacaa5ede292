/*
 * J13: secure values kept encrypted with the generated secret key, and the errors of a missing or
 * broken key and of a value that does not decrypt.
 */
package com.dravanix.config.manager;

import static org.assertj.core.api.Assertions.assertThat;

import com.dravanix.config.application.LoadConfig;
import com.dravanix.config.application.StoreConfig;
import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.config.application.error.LoadConfigError;
import com.dravanix.config.infrastructure.ConfigTextDatabaseRepository;
import com.dravanix.config.infrastructure.ConfigTextEntityRepository;
import com.dravanix.config.model.DefaultProperty;
import com.dravanix.domain.commons.model.Result;

import java.io.Serializable;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class SecureValuesTest {

  private static final ConfigKey SECURE = ConfigKey.of("test.secure");

  @Autowired
  private LoadConfig loadConfig;
  @Autowired
  private StoreConfig storeConfig;
  @Autowired
  private ConfigTextDatabaseRepository configs;
  @Autowired
  private ConfigTextEntityRepository rows;

  @Test
  void aSecureValueIsStoredEncryptedAndLoadsBack() {
    // 16 bytes of AES key material; SecretKeySpec is Serializable, so it can be stored as a config
    // value.
    final var key = new SecretKeySpec("0123456789abcdef".getBytes(), "AES");
    assertThat(storeConfig.storeValue(SECURE, "s3cret password")).isEmpty();
    // test.secure.key holds a SecretKeySpec object, which loadSecretKey reads back.
    assertThat(storeConfig.storeValue(ConfigKey.of("test.secure.key"), key)).isEmpty();
    try {
      assertThat(loadConfig.loadString(SECURE, null)).isEqualTo("s3cret password");
      assertThat(loadConfig.loadSecretKey(ConfigKey.of("test.secure.key"))).isEqualTo(key);
      // The stored row does not contain the plain text, so the value was encrypted before it was
      // written.
      assertThat(rows.findByKey("test.secure").orElseThrow().getValue()).doesNotContain("s3cret");
      // The generated key is stored as Base64 text that decodes to 32 bytes.
      assertThat(Base64.getDecoder().decode(configs.findPropertyByName(IConfigManager.RANDOM_SECRET_KEY_NAME).getValue().toString())).hasSize(32);
    } finally {
      // Both values are removed so the shared context is left as it was.
      storeConfig.removeValue(SECURE);
      storeConfig.removeValue(ConfigKey.of("test.secure.key"));
    }
  }

  @Test
  void reportsAMissingOrBrokenKeyAndAValueThatDoesNotDecrypt() {
    assertThat(storeConfig.storeValue(SECURE, "s3cret")).isEmpty();
    // The generated key is kept so that finally can put it back.
    final Serializable secretKey = (Serializable) configs.findPropertyByName(IConfigManager.RANDOM_SECRET_KEY_NAME).getValue();
    try {
      // Deleting the key's row directly makes loading a secure value fail with SECRET_KEY_MISSING.
      rows.removeConfigTextEntityByKey(IConfigManager.RANDOM_SECRET_KEY_NAME);
      assertThat(Result.getFailure(loadConfig.load(SECURE))).isEqualTo(LoadConfigError.SECRET_KEY_MISSING);

      // Text that is not a key and a Base64 value of only 5 bytes both give
      // INTERNAL_SECRET_KEY_ERROR.
      configs.saveProperty(new DefaultProperty(IConfigManager.RANDOM_SECRET_KEY_NAME, "not a key"));
      assertThat(Result.getFailure(loadConfig.load(SECURE))).isEqualTo(LoadConfigError.INTERNAL_SECRET_KEY_ERROR);
      configs.saveProperty(new DefaultProperty(IConfigManager.RANDOM_SECRET_KEY_NAME, Base64.getEncoder().encodeToString(new byte[5])));
      assertThat(Result.getFailure(loadConfig.load(SECURE))).isEqualTo(LoadConfigError.INTERNAL_SECRET_KEY_ERROR);

      configs.saveProperty(new DefaultProperty(IConfigManager.RANDOM_SECRET_KEY_NAME, secretKey));
      // With the key restored, 40 zero bytes are written straight through the repository, skipping
      // encryption, so decrypting fails.
      configs.saveProperty(new DefaultProperty("test.secure", Base64.getEncoder().encodeToString(new byte[40])));
      assertThat(Result.getFailure(loadConfig.load(SECURE))).isEqualTo(LoadConfigError.DECRYPTION_FAILED);
    } finally {
      // Restores the generated key and deletes the forged row.
      configs.saveProperty(new DefaultProperty(IConfigManager.RANDOM_SECRET_KEY_NAME, secretKey));
      rows.removeConfigTextEntityByKey("test.secure");
    }
  }
}
