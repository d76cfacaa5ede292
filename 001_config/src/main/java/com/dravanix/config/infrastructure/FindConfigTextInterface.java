/*
 * Deprecated string-keyed lookup with one method per result type. Boxed and primitive readers come
 * in pairs, such as findValueInteger and findValueIntPrimitive, and only the boxed forms are able
 * to return null.
 */
package com.dravanix.config.infrastructure;

@Deprecated(since = "4.57")
public interface FindConfigTextInterface {

  Integer findValueInteger(final String key);

  int findValueIntPrimitive(final String key);

  int[] findValueIntArray(final String key);

  Long findValueLong(final String key);

  long findValueLongPrimitive(final String key);

  String findValueString(final String key);

  String findValueStringOrEmpty(final String key);

  String[] findValueStringArray(final String key);

  String[] findValueStringArrayOrDefault(final String key, String[] defaultValue);

  Boolean findValueBoolean(final String key);

  boolean findValueBooleanPrimitive(final String key);

}
