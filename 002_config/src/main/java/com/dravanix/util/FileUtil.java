/*
 * Reads file size texts such as "512", "100KB", "512MB" or "2GB" as bytes, with 1024-based units
 * in any case; text it cannot read throws IllegalArgumentException.
 */
package com.dravanix.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class FileUtil {

  private static final Pattern SIZE = Pattern.compile("(-?\\d+)\\s*([KMGT]?B)?");
  private static final String UNITS = "BKMGT";
  private static final long MEGABYTE = 1024L * 1024L;

  public static long parseToBytes(String size) {
    final Matcher matcher = size == null ? null : SIZE.matcher(size.trim().toUpperCase(Locale.ROOT));
    if (matcher == null || !matcher.matches()) {
      throw new IllegalArgumentException("Cannot read file size '" + size + "'!");
    }
    final int exponent = matcher.group(2) == null ? 0 : UNITS.indexOf(matcher.group(2).charAt(0));
    return Math.multiplyExact(Long.parseLong(matcher.group(1)), 1L << (10 * exponent));
  }

  /**
   * The size in whole megabytes, as plain number text: "2GB" gives "2048".
   */
  public static String convertToMegabytes(String size) {
    return Long.toString(parseToBytes(size) / MEGABYTE);
  }
}
