/*
 * Three modes for password protection at level 1, declared from least to most strict.
 */
package com.dravanix.config.type;

public enum Level1PasswordProtectionMode {
  /**
   * The user can choose to be protected or not
   */
  OPTIONAL_OFF,
  /**
   * The user can choose to be protected or not. Protection is checked by default
   */
  OPTIONAL_ON,
  /**
   * The user gets protected with a password automatically in level 1 without the possibility to disable the protection
   */
  MANDATORY
}
