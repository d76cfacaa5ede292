/*
 * J7: config values kept as readable JSON rows in CONFIG_TEXT_VALUES.
 */
package com.dravanix.config.infrastructure;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dravanix.config.model.DefaultProperty;
import com.dravanix.config.type.AccountCleanupAction;
import com.dravanix.config.type.FileConfigType;
import com.dravanix.config.type.Level1PasswordProtectionMode;
import com.dravanix.model.IProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class ConfigTextDatabaseRepositoryTest {

  /**
   * configs saves and reads properties; rows exposes the raw stored text, so the JSON that was
   * written can be inspected.
   */
  @Autowired
  private ConfigTextDatabaseRepository configs;
  @Autowired
  private ConfigTextEntityRepository rows;

  @Test
  void keepsEachAllowedValueClassAsReadableJson() {
    // One value of each accepted class, all saved under the same key, so each save must replace
    // the row left by the one before.
    final List<Serializable> values = List.of("text", 42, 7L, true, new String[] {"a", "b"}, AccountCleanupAction.DISABLE,
        Level1PasswordProtectionMode.MANDATORY, new FileConfigType.FileContent(new byte[2048], "f.txt", "text/plain"));
    for (Serializable value : values) {
      configs.saveProperty(new DefaultProperty("json.value", value));
      final String row = rows.findByKey("json.value").orElseThrow().getValue();
      // JSON's own strings, whole numbers and booleans read back as String, Integer and Boolean
      // without a class name; every other class is named.
      if (value instanceof String || value instanceof Integer || value instanceof Boolean) {
        // For example 42 is kept as {"serializable":42} and "text" as {"serializable":"text"}.
        assertThat(row).isEqualTo("{\"serializable\":" + (value instanceof String ? "\"text\"" : value) + "}");
      } else {
        // For example 7L names java.lang.Long, so it reads back as a Long and not as an Integer.
        assertThat(row).contains("\"" + value.getClass().getName() + "\"");
      }
      final Object read = configs.findPropertyByName("json.value").getValue();
      // The value read back has the saved value's own class and equals it.
      assertThat(read).isInstanceOf(value.getClass()).isEqualTo(value);
      assertThat(configs.findAllProperties()).extracting(IProperty::getName).containsOnlyOnce("json.value");
    }
    // After all eight saves only one row holds the key.
    assertThat(rows.findAll()).filteredOn(row -> row.getKey().equals("json.value")).hasSize(1);

    // Deleting needs only the name, and a missing property then reads as null instead of throwing.
    configs.deleteProperty(new DefaultProperty("json.value", null));
    assertThat(configs.findPropertyByName("json.value")).isNull();
  }

  @Test
  void refusesToReadAClassOutsideTheAllowedList() {
    // An ArrayList is written without error but is refused with IllegalStateException when read;
    // the finally block deletes the row so it cannot break reads in other tests.
    configs.saveProperty(new DefaultProperty("json.refused", new ArrayList<>(List.of("a"))));
    try {
      assertThatThrownBy(() -> configs.findPropertyByName("json.refused")).isInstanceOf(IllegalStateException.class);
    } finally {
      configs.deleteProperty(new DefaultProperty("json.refused", null));
    }
  }
}
