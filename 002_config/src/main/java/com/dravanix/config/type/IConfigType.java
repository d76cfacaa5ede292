/*
 * Contract for a typed configuration value: converting between the stored string form and the type
 * E, comparing and merging values, checking them against rules, and naming the type. Callers
 * convert with convertFromString and then call validate. Implementations reject unsupported
 * comparison or merging with UnsupportedOperationException, and report conversion failures as
 * ConfigTypeConversionException. Because the interface extends Serializable, config type instances
 * can be cached along with the values they describe.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;

import java.io.Serializable;

/**
 * The representation of configuration types with a serializable generic type for caching of the configs. Enables also
 * storing complex generic objects
 *
 */
public interface IConfigType<E extends Serializable> extends Serializable {

  /**
   * Compares two values of the generic type
   *
   * @param firstValue
   *          first value
   * @param secondValue
   *          second value
   * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater
   *         than the second.
   *
   * @throws UnsupportedOperationException if the type does not support comparison
   */
  int compare(E firstValue, E secondValue);

  /**
   * Concatenates two values of the generic type, e.g. two string arrays are joined to one array.
   *
   * @param firstValue
   *          first value
   * @param secondValue
   *          second value
   * @return resulting value
   * @throws UnsupportedOperationException if the type does not support concatenation
   */
  E concat(E firstValue, E secondValue);

  /**
   * Convert a string representation from an ingoing request or property file into the type E
   *
   * @param value
   *          string value
   * @param def
   *          property definition. Can be null, therefore validations and rules that need property definitions shall be
   *          left
   * @return The corresponding value E
   * @throws ConfigTypeConversionException
   *           e.g. if conversion fails
   */
  E convertFromString(String value, IPropertyDefinition def);

  /**
   * Converts a value of the class type to a string
   *
   * @param serializable
   *          instance of class <E> implementing Serializable
   * @param def
   *          property definition. Can be null, therefore validations and rules that need property definitions shall be
   *          left
   * @return string value
   * @throws ConfigTypeConversionException
   *           e.g. if class cast or string conversion fails
   */
  String convertToString(E serializable, IPropertyDefinition def);

  /**
   * The class type of this config type
   *
   * @return The class type E
   */
  Class<E> getType();

  /**
   * corresponds to the last part of the lowercase config type name e.g. passwordConfigType vs. password in config type
   * factory
   *
   * @return the typename
   */
  String getTypeName();

  /**
   * True when values of this type are also handled in their string form, as
   * StringArrayConfigType's comma-joined list is; BaseConfigType defaults it to false.
   */
  boolean isConvertedExplicitlyToString();

  /**
   * Throws ConfigValidationException when a converted value breaks the type's rules.
   * Implementations here accept a null def.
   */
  void validate(E value, IPropertyDefinition def);

}
