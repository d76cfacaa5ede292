/*
 * A string type whose non-empty value must compile as a java.util.regex pattern before the
 * parent's string validation runs.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;

public class RegexConfigType extends StringConfigType {

  private static final long serialVersionUID = -901480075907015765L;

  @Override
  public void validate(final String value, final IPropertyDefinition def) {
    // Null and empty values skip the compile check.
    if (StringUtils.isNotEmpty(value)) {
      try {
        // The compiled pattern is thrown away, because the call only serves to detect syntax
        // errors.
        Pattern.compile(value);
      } catch (final PatternSyntaxException e) {
        String name;
        if (def != null) {
          name = def.getName();
        } else {
          name = null;
        }
        throw new ConfigValidationException(name,
            "Property definition '" + name + "' does not contain a valid regular" + " expression!", value);
      }
    }
    // Also reached after a valid pattern or an empty value, so any checks that StringConfigType
    // makes still apply.
    super.validate(value, def);
  }

}
