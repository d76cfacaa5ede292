/*
 * Stores any Serializable value as a Base64 string of its Java-serialized bytes. convertToString
 * serializes and then encodes; convertFromString checks the alphabet, decodes, and deserializes
 * through DeclaredTypeMatcher, which limits which class names the stream may name. It then checks
 * the result against getType(). The declared class comes from setType, or from a subclass that
 * overrides getType, and it must be present before either conversion runs.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.util.SerializeUtil;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.serialization.ClassNameMatcher;
import org.apache.commons.lang3.StringUtils;

public class Base64ConfigType<E extends Serializable> extends BaseConfigType<E> {

  private static final long serialVersionUID = 5153890883854097217L;
  /**
   * Declared value class; it stays null until setType is called.
   */
  private Class<E> type;
  /**
   * Filled together with type so that getTypeName returns the declared class name instead of the
   * name derived in BaseConfigType.
   */
  private String typeName;

  @Override
  public int compare(final E firstValue, final E secondValue) {
    // Serialized objects have no general ordering, so any attempt to compare them fails.
    throw new UnsupportedOperationException("Base64 config types cannot be compared.");
  }

  @Override
  public E convertFromString(final String value, final IPropertyDefinition def) {
    // Both null and "" map to null, which mirrors convertToString returning null for a null value.
    if (StringUtils.isEmpty(value)) {
      return null;
    }

    // The alphabet is checked first so that malformed text gets its own message instead of a
    // deserialization failure.
    if (!Base64.isBase64(value.getBytes(StandardCharsets.UTF_8))) {
      throw new ConfigTypeConversionException(value, "Given string is not a valid base64 string!");
    }

    final byte[] decodedValue = Base64.decodeBase64(value.getBytes(StandardCharsets.UTF_8));
    final Serializable deserializedValue;
    try {
      // The matcher is built from getType() on every call, so a subclass override of getType also
      // controls which classes may be deserialized.
      deserializedValue = SerializeUtil.readObject(decodedValue, new DeclaredTypeMatcher(getType()));
    } catch (final Exception e) {
      // Every failure while reading, including a class the matcher rejects, is reported with the
      // raw input string as the key.
      throw new ConfigTypeConversionException(value, "Could not create file content object from base64!", e);
    }

    // Still needed after the matcher because the matcher also admits String, primitive names and
    // their arrays, so a stream holding only a String would get through.
    if (!getType().isInstance(deserializedValue)) {
      throw new ConfigTypeConversionException(value,
          "Deserialized value is not of expected type '" + getType().getName() + "'!");
    }

    return getType().cast(deserializedValue);
  }

  @Override
  public String convertToString(final E serializable, final IPropertyDefinition def) {
    if (serializable == null) {
      return null;
    }

    // Subclasses of the declared type are accepted, which matches what the deserializing matcher
    // admits.
    if (!getType().isAssignableFrom(serializable.getClass())) {
      throw new ConfigTypeConversionException(def.getName(), "Cannot convert to string. Value '" + serializable
          + "' is no of type '" + FileConfigType.FileContent.class + "'!");
    }

    final byte[] serializedValue;
    try {
      serializedValue = SerializeUtil.toByteArray(serializable);
    } catch (final IOException e) {
      throw new ConfigTypeConversionException(def.getName(),
          "Cannot convert to string: Conversion to byte array failed.", e);
    }

    // The Base64 bytes are ASCII, so decoding them as UTF-8 yields the same characters that
    // convertFromString later reads back as UTF-8.
    return new String(Base64.encodeBase64(serializedValue), StandardCharsets.UTF_8);
  }

  /**
   * Only allows classes to be deserialized that are the declared type or a subtype of it.<br>
   * <br>
   * However deserialization of primitives types, String and String arrays cannot be prevented.
   */
  static final class DeclaredTypeMatcher implements ClassNameMatcher {

    /**
     * Names use the JVM binary form that deserialization reports, for example "[B" for byte[] and
     * "[Ljava.lang.String;" for String[].
     */
    private static final Set<String> STRUCTURAL_TYPES = Set.of("byte", "[B", "short", "[S", "int", "[I", "long", "[J",
        "float", "[F", "double", "[D", "boolean", "[Z", "char", "[C", "java.lang.String", "[Ljava.lang.String;");

    private final Class<?> declaredType;

    DeclaredTypeMatcher(final Class<?> declaredType) {
      this.declaredType = declaredType;
    }

    @Override
    public boolean matches(final String className) {
      // A missing name never matches.
      if (className == null) {
        return false;
      }
      // An exact name match is checked first so that the common case needs no class loading.
      if (declaredType.getName().equals(className)) {
        return true;
      }
      if (STRUCTURAL_TYPES.contains(className)) {
        return true;
      }
      // Any other name is accepted only if it resolves to a subclass or implementation of the
      // declared type.
      return isSubtypeOfDeclaredType(className);
    }

    private boolean isSubtypeOfDeclaredType(final String className) {
      try {
        // Passing false loads the class without running its static initializers. Resolution uses
        // the declared type's class loader, and a name that cannot be found or linked counts as no
        // match.
        return declaredType.isAssignableFrom(Class.forName(className, false, declaredType.getClassLoader()));
      } catch (ClassNotFoundException | LinkageError e) {
        return false;
      }
    }

  }

  @Override
  public Class<E> getType() {
    return type;
  }

  /**
   * Sets both the type and the cached name; passing null throws NullPointerException when getName
   * is called.
   */
  public void setType(final Class<E> type) {
    this.type = type;
    typeName = type.getName();
  }

  @Override
  public String getTypeName() {
    return typeName;
  }

}
