/*
 * Changes the case of a text's first character.
 */
package com.dravanix.util;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class StringUtil {

  /**
   * Only the first character changes, so "hELLO" gives "HELLO"; null and "" come back unchanged.
   */
  public static String firstCharToUpperCase(String value) {
    return StringUtils.capitalize(value);
  }

  /**
   * "URL" gives "uRL", because the rest keeps its case.
   */
  public static String firstCharToLowerCase(String value) {
    return StringUtils.uncapitalize(value);
  }
}
