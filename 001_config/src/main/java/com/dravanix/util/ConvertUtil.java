/*
 * Reads booleans, numbers and text from loosely typed values. Each reader takes a fallback, which
 * it returns for null or for text it cannot read; surrounding whitespace is ignored.
 */
package com.dravanix.util;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ConvertUtil {

  /**
   * Reads true and false in any case, and also yes/no, on/off, y/n and t/f.
   */
  public static Boolean convertToBoolean(Object value, Boolean fallback) {
    if (value instanceof Boolean booleanValue) {
      return booleanValue;
    }
    final Boolean result = value == null ? null : BooleanUtils.toBooleanObject(StringUtils.trim(value.toString()));
    return result == null ? fallback : result;
  }

  public static Integer convertToInteger(Object value, Integer fallback) {
    if (value instanceof Integer integerValue) {
      return integerValue;
    }
    try {
      return value == null ? fallback : Integer.valueOf(value.toString().trim());
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  public static Long convertToLong(Object value, Long fallback) {
    if (value instanceof Long longValue) {
      return longValue;
    }
    try {
      return value == null ? fallback : Long.valueOf(value.toString().trim());
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  /**
   * Null gives the fallback; any other value its toString, so an empty text stays empty.
   */
  public static String convertToString(Object value, String fallback) {
    return value == null ? fallback : value.toString();
  }
}
