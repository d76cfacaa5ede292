/*
 * J4 and J5: the deprecated typed lookups, and the deprecated store and remove that rethrow the
 * manager's exceptions.
 */
package com.dravanix.config.application;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dravanix.config.infrastructure.FindConfigTextInterface;
import com.dravanix.config.infrastructure.StoreConfigTextInterface;
import com.dravanix.config.manager.ConfigException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class ConfigTextServicesTest {

  @Autowired
  private FindConfigTextInterface find;
  @Autowired
  private StoreConfigTextInterface store;

  @Test
  void findsTypedValuesConvertingTextAndArrays() {
    assertThat(find.findValueInteger("test.integer")).isEqualTo(5);
    // test.root has no value. Primitive lookups give 0 for it, while boxed lookups give null.
    assertThat(find.findValueIntPrimitive("test.root")).isZero();
    assertThat(find.findValueInteger("test.root")).isNull();
    // The period reads as 5,400,000 ms through the long lookup and as the text "90m" through the
    // string lookup.
    assertThat(find.findValueLong("test.period")).isEqualTo(5_400_000L);
    assertThat(find.findValueLongPrimitive("test.integer")).isEqualTo(5L);
    assertThat(find.findValueString("test.integer")).isEqualTo("5");
    assertThat(find.findValueString("test.period")).isEqualTo("90m");
    assertThat(find.findValueString("test.root")).isNull();
    assertThat(find.findValueStringOrEmpty("test.root")).isEmpty();
    // The comma-separated test.numbers splits into items that are returned both as strings and as
    // ints.
    assertThat(find.findValueStringArray("test.numbers")).containsExactly("1", "2", "3");
    assertThat(find.findValueIntArray("test.numbers")).containsExactly(1, 2, 3);
    // Items that are not numbers give null instead of throwing. A single text value gives a
    // one-element array.
    assertThat(find.findValueIntArray("test.emails")).isNull();
    assertThat(find.findValueStringArray("test.string")).containsExactly("default text");
    assertThat(find.findValueStringArrayOrDefault("test.root", new String[] {"fallback"})).containsExactly("fallback");
    assertThat(find.findValueBoolean("test.boolean")).isTrue();
    // Text that is not a boolean gives null, and the primitive lookup of test.condition.off gives
    // false.
    assertThat(find.findValueBoolean("test.string")).isNull();
    assertThat(find.findValueBooleanPrimitive("test.condition.off")).isFalse();

    // The stored value is removed in finally, so test.string returns to its default for later
    // tests even if the assertion fails. "4, 5" shows that spaces around items are accepted.
    store.storeValue("test.string", "4, 5");
    try {
      assertThat(find.findValueIntArray("test.string")).containsExactly(4, 5);
    } finally {
      store.removeValue("test.string");
    }
    assertThat(find.findValueString("test.string")).isEqualTo("default text");
  }

  @Test
  void rethrowsTheManagersExceptions() {
    // An unknown name throws IllegalStateException with this message. A value the definition
    // refuses throws ConfigException, and removing an unknown name also throws
    // IllegalStateException.
    assertThatThrownBy(() -> store.storeValue("no.such.key", "x"))
        .isInstanceOf(IllegalStateException.class).hasMessage("No property definition found for this name!");
    assertThatThrownBy(() -> store.storeValue("test.emails", "not-an-email")).isInstanceOf(ConfigException.class);
    assertThatThrownBy(() -> store.removeValue("no.such.key")).isInstanceOf(IllegalStateException.class);
  }
}
