/*
 * Argument checks that throw IllegalStateException with the caller's message.
 */
package com.dravanix.util;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class Assert {

  /**
   * Both checks throw IllegalStateException, not IllegalArgumentException, and use the given
   * message unchanged.
   */
  public static void notNull(Object value, String message) {
    if (value == null) {
      throw new IllegalStateException(message);
    }
  }

  public static void notNullOrEmpty(String value, String message) {
    // The check fails for null and for "", but a blank text such as " " passes.
    if (StringUtils.isEmpty(value)) {
      throw new IllegalStateException(message);
    }
  }
}
