/*
 * A string type for password values that adds nothing to StringConfigType apart from its derived
 * type name.
 */
package com.dravanix.config.type;

/**
 * A string config type for password values.
 */
public class PasswordConfigType extends StringConfigType {

  private static final long serialVersionUID = -3724187421254589769L;

}
