/*
 * A string type whose validate accepts null and otherwise requires ValidationUtil to approve the
 * address.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.util.ValidationUtil;

public class EmailConfigType extends StringConfigType {

  private static final long serialVersionUID = 3927342371561166928L;

  @Override
  public void validate(final String value, final IPropertyDefinition def) {
    // An unset value is valid, so an optional email property can stay empty.
    if (value == null) {
      return;
    }
    // The definition may be null, in which case the key and the message both carry null.
    final String name = (def != null) ? def.getName() : null;
    if (!ValidationUtil.isEmailValid(value)) {
      throw new ConfigValidationException(name,
          "Property definition '" + name + "' does not contain a valid email" + " address!", value);
    }
  }
}
