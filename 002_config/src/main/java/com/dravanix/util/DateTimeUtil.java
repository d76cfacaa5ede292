/*
 * Formats time periods as text.
 */
package com.dravanix.util;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class DateTimeUtil {

  private static final List<Map.Entry<Character, Duration>> UNITS = List.of(
      Map.entry('y', Duration.ofDays(365)), Map.entry('d', Duration.ofDays(1)),
      Map.entry('h', Duration.ofHours(1)), Map.entry('m', Duration.ofMinutes(1)),
      Map.entry('s', Duration.ofSeconds(1)));

  /**
   * Writes a period in the largest of the units y (365 days), d, h, m and s that holds it
   * wholly, followed by a space: 5,400,000 ms gives "90m ". Null and periods under a second give
   * an empty text; a rest below a second is dropped.
   */
  public static String millisToString(Long millis) {
    if (millis == null) {
      return "";
    }
    final long seconds = millis / 1000;
    for (var unit : UNITS) {
      final long unitSeconds = unit.getValue().toSeconds();
      if (seconds != 0 && seconds % unitSeconds == 0) {
        return (seconds / unitSeconds) + String.valueOf(unit.getKey()) + " ";
      }
    }
    return "";
  }
}
