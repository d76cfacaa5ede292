/*
 * Replaces ${name} placeholders in text.
 */
package com.dravanix.util;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class PlaceholderUtil {

  /**
   * Every literal occurrence is replaced, with no regex. With name "host", "${host}:${host}" has
   * both replaced, and placeholders with other names are left as they are.
   */
  public static String replace(String value, String name, String replacement) {
    return value.replace("${" + name + "}", replacement);
  }
}
