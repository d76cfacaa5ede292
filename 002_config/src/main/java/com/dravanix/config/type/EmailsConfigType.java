/*
 * A comma-separated list type whose validate requires every entry to be an email address accepted
 * by ValidationUtil.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.util.ValidationUtil;

import org.apache.commons.lang3.ArrayUtils;

public class EmailsConfigType extends StringArrayConfigType {

  private static final long serialVersionUID = -282813772549205922L;

  @Override
  public void validate(final String[] value, final IPropertyDefinition def) {
    // Both a null array and an empty array pass, so an empty list is allowed.
    if (ArrayUtils.isEmpty(value)) {
      return;
    }
    // Stops at the first bad entry and passes that entry as the exception argument, so only one
    // invalid address is reported per check.
    for (final String val : value) {

      if (!ValidationUtil.isEmailValid(val)) {
        String name;
        if (def == null) {
          name = "Unknown property definition";
        } else {
          name = def.getName();
        }
        throw new ConfigValidationException(name,
            "Property definition '" + name + "' contains invalid email" + " addresses!", val);
      }
    }
  }

}
