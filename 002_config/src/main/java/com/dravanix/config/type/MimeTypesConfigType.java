/*
 * A comma-separated list type in which each entry must be a bare MIME type that Spring parses and
 * renders back to the same text, ignoring case.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;

import org.springframework.util.InvalidMimeTypeException;
import org.springframework.util.MimeType;

public class MimeTypesConfigType extends StringArrayConfigType {

  private static final long serialVersionUID = -5398038997429707457L;

  @Override
  public void validate(final String[] value, final IPropertyDefinition def) {
    // Only a null array is skipped; an empty array passes because the loop does not run.
    if (value == null) {
      return;
    }
    String name;
    if (def == null) {
      name = "Unknown property definition";
    } else {
      name = def.getName();
    }
    for (final String potentialMimeType : value) {
      MimeType mimeType = null;
      try {
        // Entries are checked in order, and the first invalid one ends validation with an
        // exception.
        mimeType = MimeType.valueOf(potentialMimeType);
        // Parameters are not allowed, so "text/plain;charset=UTF-8" is rejected even though it
        // parses.
        if (!mimeType.getParameters().isEmpty()) {
          throwConfigValidationException(potentialMimeType, name);
        }
      } catch (final InvalidMimeTypeException e) {
        throwConfigValidationException(potentialMimeType, name);
      }
      // Requires the parsed type's rendered form to equal the input ignoring case, so "text/plain"
      // passes and any entry that Spring would write differently fails.
      if (!mimeType.toString().equalsIgnoreCase(potentialMimeType)) {
        throwConfigValidationException(potentialMimeType, name);
      }
    }
  }

  /**
   * Always throws, which lets each failed check end the loop at the point where it is called.
   */
  private static void throwConfigValidationException(final String potentialMimeType, final String name) {
    throw new ConfigValidationException(name, "Property definition '" + name + "' contains invalid MIME-Type!",
        potentialMimeType);
  }

}
