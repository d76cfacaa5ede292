/*
 * Checks texts against simple formats.
 */
package com.dravanix.util;

import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ValidationUtil {

  /**
   * A local part of the characters RFC 5322 allows unquoted, in dot-separated atoms, then a
   * domain of dot-separated labels ending in a top-level label of two or more letters.
   */
  private static final Pattern EMAIL = Pattern.compile(
      "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
          + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}");

  public static boolean isEmailValid(String email) {
    return email != null && EMAIL.matcher(email).matches();
  }
}
