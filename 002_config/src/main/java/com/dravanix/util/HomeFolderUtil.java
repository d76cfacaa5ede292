/*
 * Gives the application's home folder, named by the system property dravanix.home.
 */
package com.dravanix.util;

import java.nio.file.Path;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class HomeFolderUtil {

  public static final String HOME_PROPERTY = "dravanix.home";

  /**
   * Lombok generates a static getInstance that returns this one shared instance.
   */
  @Getter
  private static final HomeFolderUtil instance = new HomeFolderUtil();

  /**
   * The property is read on every call, so a value set after startup takes effect. An unset
   * property throws and has no fallback. A relative value stays relative.
   */
  public Path getHomeFolder() {
    final String home = System.getProperty(HOME_PROPERTY);
    if (home == null) {
      throw new IllegalStateException("System property '" + HOME_PROPERTY + "' is not set!");
    }
    return Path.of(home);
  }
}
