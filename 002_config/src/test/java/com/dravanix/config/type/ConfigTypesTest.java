/*
 * J10: the config types' conversion, validation, comparison and concatenation, grouped by rule.
 */
package com.dravanix.config.type;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dravanix.config.manager.ConfigException;
import com.dravanix.config.model.PropertyDefinition;
import com.dravanix.config.resource.ConfigDefinitionException;
import com.dravanix.config.resource.ConfigTypeFactory;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plain unit tests with no Spring context; each type is built directly and checked through its
 * convert, validate, compare and concat methods.
 */
class ConfigTypesTest {

  /**
   * A definition with no group and the given attributes, such as "trim"; the name matters to some
   * types, as the support URL check shows.
   */
  private static <E extends Serializable> PropertyDefinition def(String name, IConfigType<E> type, Map<String, String> attributes) {
    return new PropertyDefinition(null, name, null, type, attributes);
  }

  private static <E extends Serializable> PropertyDefinition def(IConfigType<E> type) {
    return def("p", type, Map.of());
  }

  /**
   * A validation failure is expected as a ConfigValidationException, and a success as no exception
   * at all.
   */
  private static <E extends Serializable> void assertInvalid(IConfigType<E> type, E value) {
    assertThatThrownBy(() -> type.validate(value, def(type))).isInstanceOf(ConfigValidationException.class);
  }

  private static <E extends Serializable> void assertValid(IConfigType<E> type, E value) {
    assertThatCode(() -> type.validate(value, def(type))).doesNotThrowAnyException();
  }

  @Test
  void stringsAreTrimmedUnlessTheDefinitionSaysNot() {
    final var type = new StringConfigType();
    // Text read in is trimmed by default, while the attribute trim=false keeps the spaces when
    // writing.
    assertThat(type.convertFromString(" a ", def(type))).isEqualTo("a");
    assertThat(type.convertToString(" a ", def("p", type, Map.of("trim", "false")))).isEqualTo(" a ");
    assertThat(type.concat("a", "b")).isEqualTo("a,b");
    // An empty first part is skipped, so "" and "b" give "b" and not ",b".
    assertThat(type.concat("", "b")).isEqualTo("b");
    assertThat(type.getTypeName()).isEqualTo("string");
  }

  @Test
  void numbersReadTextAndFallBackForTextTheyCannotRead() {
    final var integer = new IntegerConfigType();
    assertThat(integer.convertFromString(" 42 ", def(integer))).isEqualTo(42);
    // Text that is not a number reads as -1 instead of throwing.
    assertThat(integer.convertFromString("x", def(integer))).isEqualTo(-1);
    // Comparison is numeric: 2 comes before 10, though as text "10" would come first.
    assertThat(integer.compare(2, 10)).isNegative();
    // A Long type: empty text reads as null, a digit string as that Long, and null writes as null.
    final var longType = new DatetimeConfigType();
    assertThat(longType.convertFromString("", def(longType))).isNull();
    assertThat(longType.convertFromString("1700000000000", def(longType))).isEqualTo(1_700_000_000_000L);
    assertThat(longType.convertToString(null, def(longType))).isNull();
  }

  @Test
  void booleansReadTextAndCombineWithOr() {
    final var type = new BooleanConfigType();
    assertThat(type.convertFromString("TRUE", def(type))).isTrue();
    // Case is ignored for true, any other text reads as false, and null writes as "false".
    assertThat(type.convertFromString("maybe", def(type))).isFalse();
    assertThat(type.convertToString(null, def(type))).isEqualTo("false");
    // concat is a logical or, and false sorts before true.
    assertThat(type.concat(false, true)).isTrue();
    assertThat(type.compare(false, true)).isNegative();
  }

  @Test
  void listsDropSpacesAndEmptyEntriesAndConcatenate() {
    final var type = new StringArrayConfigType();
    // " a, b ,,c" splits on commas, trims each entry and drops the empty one, giving a, b, c; null
    // gives an empty array.
    assertThat(type.convertFromString(" a, b ,,c", def(type))).containsExactly("a", "b", "c");
    assertThat(type.convertFromString(null, def(type))).isEmpty();
    assertThat(type.convertToString(new String[] {"a", "b"}, def(type))).isEqualTo("a,b");
    assertThat(type.concat(new String[] {"a"}, new String[] {"b"})).containsExactly("a", "b");
    // Lists cannot be compared.
    assertThatThrownBy(() -> type.compare(new String[0], new String[0])).isInstanceOf(UnsupportedOperationException.class);
  }

  @Test
  void sizesAreReadWithUnitsAndMustBePositive() {
    final var type = new FileSizeConfigType();
    // Sizes compare by bytes: 1GB is more than 512MB, and a bare 1024 equals 1kb, so units ignore
    // case and k means 1024.
    assertThat(type.compare("1GB", "512MB")).isPositive();
    assertThat(type.compare("1024", "1kb")).isZero();
    assertValid(type, "100KB");
    // Zero and text without a number are refused.
    assertInvalid(type, "0");
    assertInvalid(type, "ten");
    final var megabytes = new FileSizeMegabytesConfigType();
    // The megabytes type adds MB to a bare number and keeps a given unit; written out, 2GB becomes
    // 2 × 1024 = 2048.
    assertThat(megabytes.convertFromString("512", def(megabytes))).isEqualTo("512MB");
    assertThat(megabytes.convertFromString("2GB", def(megabytes))).isEqualTo("2GB");
    assertThat(megabytes.convertToString("2GB", def(megabytes))).isEqualTo("2048");
    // The round trip also works with a null definition.
    assertThat(megabytes.convertFromString(megabytes.convertToString("512MB", null), null)).isEqualTo("512MB");
    // -1MB writes as "-1" and passes validation, unlike the plain size type, which refuses 0.
    assertThat(megabytes.convertToString("-1MB", def(megabytes))).isEqualTo("-1");
    assertValid(megabytes, "-1MB");
    assertThat(megabytes.convertFromString(null, def(megabytes))).isNull();
  }

  @Test
  void periodsReadUnitsAndWriteTextThatReadsBack() {
    final var type = new TimePeriodConfigType();
    // Units ignore case and a bare number counts days: 3 × 86,400,000 = 259,200,000 ms; empty text
    // is 0.
    assertThat(type.convertFromString("2H", def(type))).isEqualTo(7_200_000L);
    assertThat(type.convertFromString("3", def(type))).isEqualTo(259_200_000L);
    assertThat(type.convertFromString("", def(type))).isZero();
    // Each period must read back to the same milliseconds after being written, whatever text the
    // writer picks.
    for (String period : new String[] {"90m", "2d", "45s", "1y", "25h"}) {
      final Long millis = type.convertFromString(period, def(type));
      assertThat(type.convertFromString(type.convertToString(millis, def(type)), def(type))).isEqualTo(millis);
    }
    assertThat(type.convertToString(0L, def(type))).isEqualTo("0");
    // 5,400,000 ms is 90 minutes, written as "90m".
    assertThat(type.convertToString(5_400_000L, def(type))).isEqualTo("90m");
    // Unreadable text throws here, unlike the integer type, and a negative period is refused.
    assertThatThrownBy(() -> type.convertFromString("soon", def(type))).isInstanceOf(IllegalArgumentException.class);
    assertInvalid(type, -1L);
    final var days = new TimePeriodDaysConfigType();
    // 129,600,000 ms is 1.5 days and writes as "1", so the half day is dropped.
    assertThat(days.convertToString(129_600_000L, def(days))).isEqualTo("1");
  }

  @Test
  void urlsGetASchemeAndMustBeHttpOrMailtoForTheSupportUrl() {
    final var type = new UrlConfigType();
    assertThat(type.convertFromString(" example.com/x ", def(type))).isEqualTo("https://example.com/x");
    assertThat(type.convertFromString("http://example.com", def(type))).isEqualTo("http://example.com");
    assertValid(type, "https://example.com/path?q=1");
    // Blank text is valid.
    assertValid(type, " ");
    // An ftp URL is refused with "url.scheme.unsupported" among the exception's arguments.
    assertThatThrownBy(() -> type.validate("ftp://example.com", def(type)))
        .isInstanceOf(ConfigValidationException.class)
        .satisfies(e -> assertThat(((ConfigException) e).getArguments()).contains("url.scheme.unsupported"));
    // A URL without a host, and mailto under an ordinary name, are refused.
    assertInvalid(type, "https:///no-host");
    assertInvalid(type, "mailto:support@example.com");
    // Only under dravanix.support.url is mailto accepted, and then only with a full address.
    final var supportUrl = def("dravanix.support.url", type, Map.of());
    assertThatCode(() -> type.validate("mailto:support@example.com", supportUrl)).doesNotThrowAnyException();
    assertThatThrownBy(() -> type.validate("mailto:nobody", supportUrl)).isInstanceOf(ConfigValidationException.class);
  }

  @Test
  void emailsMustBeValidAddresses() {
    final var email = new EmailConfigType();
    // A plus tag and subdomains are fine and null is valid; a missing @ or a domain without a dot,
    // as in a@b, is refused.
    assertValid(email, "first.last+tag@mail.example.com");
    assertValid(email, null);
    assertInvalid(email, "no-at-sign.example.com");
    assertInvalid(email, "a@b");
    final var emails = new EmailsConfigType();
    // An empty list is valid, while one bad entry refuses the whole list.
    assertValid(emails, new String[0]);
    assertInvalid(emails, new String[] {"a@example.com", "b@"});
  }

  @Test
  void textTypesCheckTheirFormat() {
    final var mimeTypes = new MimeTypesConfigType();
    // MIME types must be type/subtype alone: parameters or a bare word are refused.
    assertValid(mimeTypes, new String[] {"text/plain", "application/pdf"});
    assertInvalid(mimeTypes, new String[] {"text/plain;charset=UTF-8"});
    assertInvalid(mimeTypes, new String[] {"plain"});
    // A regex must compile, a time zone id and a user timestamp field must match in case, and a
    // charset must be known.
    assertValid(new RegexConfigType(), "[a-z]+");
    assertInvalid(new RegexConfigType(), "[a-z");
    assertValid(new TimezoneConfigType(), "Europe/Berlin");
    assertInvalid(new TimezoneConfigType(), "europe/berlin");
    assertValid(new CharsetConfigType(), "UTF-8");
    assertInvalid(new CharsetConfigType(), "no-such-charset");
    assertValid(new UserTimestampFieldConfigType(), "lastEnabled");
    assertInvalid(new UserTimestampFieldConfigType(), "LastEnabled");
  }

  @Test
  void pathsMustBeDirectoriesWhenTheyExist(@TempDir Path folder) throws Exception {
    // An existing directory and a missing path pass; an existing regular file is refused.
    final var type = new PathConfigType();
    assertValid(type, folder.toString());
    assertValid(type, folder.resolve("missing").toString());
    assertInvalid(type, Files.createFile(folder.resolve("file")).toString());
  }

  @Test
  void enumsReadTheirExactNamesAndOrderByDeclaration() {
    final var cleanup = new AccountCleanupActionConfigType();
    // Enums read only exact constant names; lower case fails with a ConfigException that carries
    // no arguments.
    assertThat(cleanup.convertFromString("DISABLE", def(cleanup))).isEqualTo(AccountCleanupAction.DISABLE);
    // Order follows declaration: DELETE before DISABLE, and MANDATORY after OPTIONAL_ON.
    assertThat(cleanup.compare(AccountCleanupAction.DELETE, AccountCleanupAction.DISABLE)).isNegative();
    assertThatThrownBy(() -> cleanup.convertFromString("delete", def(cleanup))).isInstanceOf(ConfigException.class)
        .satisfies(e -> assertThat(((ConfigException) e).getArguments()).isEmpty());
    final var mode = new Level1PasswordProtectionModeConfigType();
    assertThat(mode.convertToString(Level1PasswordProtectionMode.MANDATORY, def(mode))).isEqualTo("MANDATORY");
    assertThat(mode.compare(Level1PasswordProtectionMode.MANDATORY, Level1PasswordProtectionMode.OPTIONAL_ON)).isPositive();
    assertThatThrownBy(() -> mode.convertFromString("ON", def(mode))).isInstanceOf(ConfigException.class);
  }

  @Test
  void fileContentRoundTripsThroughBase64() {
    final var type = new FileConfigType();
    final var content = new FileConfigType.FileContent(new byte[] {1, 2, 3}, "logo.png", "image/png");
    // A FileContent writes as Base64 text and reads back equal.
    final String text = type.convertToString(content, def(type));
    assertThat(Base64.isBase64(text)).isTrue();
    assertThat(type.convertFromString(text, def(type))).isEqualTo(content);
    assertThat(type.getTypeName()).isEqualTo("file");
  }

  @Test
  void aClassNameIsTypedThroughTheFactoryAsBase64() {
    final var factory = new ConfigTypeFactory();
    @SuppressWarnings("unchecked")
    final var type = (IConfigType<SecretKeySpec>) factory.getOrCreateConfigType("javax.crypto.spec.SecretKeySpec");
    // The factory makes a Base64ConfigType for a class name and returns the same instance for the
    // same name.
    assertThat(type).isInstanceOf(Base64ConfigType.class).isSameAs(factory.getOrCreateConfigType("javax.crypto.spec.SecretKeySpec"));
    assertThat(type.getTypeName()).isEqualTo("javax.crypto.spec.SecretKeySpec");
    final var key = new SecretKeySpec(new byte[16], "AES");
    assertThat(type.convertFromString(type.convertToString(key, def(type)), def(type))).isEqualTo(key);
    // Empty text reads as null.
    assertThat(type.convertFromString("", def(type))).isNull();
    // Valid Base64 written by FileConfigType still fails, since it does not hold a SecretKeySpec,
    // and so does text that is not Base64.
    final String notAKey = new FileConfigType().convertToString(new FileConfigType.FileContent(new byte[0], "n", "t"), def(new FileConfigType()));
    assertThatThrownBy(() -> type.convertFromString(notAKey, def(type))).isInstanceOf(ConfigTypeConversionException.class);
    assertThatThrownBy(() -> type.convertFromString("not base64!", def(type))).isInstanceOf(ConfigTypeConversionException.class);
    // An unknown class name gives a ConfigDefinitionException, a built-in name like integer gives
    // its type, and an unknown short name gives a ConfigException.
    assertThatThrownBy(() -> factory.getOrCreateConfigType("com.example.Missing")).isInstanceOf(ConfigDefinitionException.class);
    assertThat(factory.getOrCreateConfigType("integer")).isInstanceOf(IntegerConfigType.class);
    assertThatThrownBy(() -> factory.getOrCreateConfigType("noSuch")).isInstanceOf(ConfigException.class);
  }
}
