/*
 * Maps configuration strings to Level1PasswordProtectionMode constants by exact name and back.
 * Ordering follows declaration, so stricter modes sort higher.
 */
package com.dravanix.config.type;

import com.dravanix.config.manager.ConfigException;
import com.dravanix.config.model.IPropertyDefinition;

public class Level1PasswordProtectionModeConfigType extends BaseConfigType<Level1PasswordProtectionMode> {

  private static final long serialVersionUID = 7602119584410323117L;

  @Override
  public int compare(final Level1PasswordProtectionMode firstValue, final Level1PasswordProtectionMode secondValue) {
    // Declaration order gives OPTIONAL_OFF < OPTIONAL_ON < MANDATORY; a null argument throws
    // NullPointerException.
    return firstValue.compareTo(secondValue);
  }

  @Override
  public Level1PasswordProtectionMode convertFromString(final String value, final IPropertyDefinition def) {
    try {
      // The match is case-sensitive, and an unknown name is rethrown as a ConfigException with the
      // original exception as its cause.
      return Level1PasswordProtectionMode.valueOf(value);
    } catch (final IllegalArgumentException e) {
      throw new ConfigException("No level 1 password protection mode defined for value " + value, e);
    }
  }

  @Override
  public String convertToString(final Level1PasswordProtectionMode value, final IPropertyDefinition def) {
    // A null value is rendered as the text "null".
    return "" + value;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#getType()
   */
  @Override
  public Class<Level1PasswordProtectionMode> getType() {
    return Level1PasswordProtectionMode.class;
  }

}
