/*
 * A string type whose value must name a charset that the running JVM both supports and can encode
 * with.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;

import java.nio.charset.Charset;

public class CharsetConfigType extends StringConfigType {

  private static final long serialVersionUID = 8321105882904121580L;

  @Override
  public void validate(final String value, final IPropertyDefinition def) {
    // Charsets that can only decode, for which canEncode is false, are rejected with the message
    // key "charset.invalid", and so are an unset value and a name that is not a legal charset name.
    try {
      if (!Charset.isSupported(value) || !Charset.forName(value).canEncode()) {
        throw new ConfigValidationException(def.getName(), "charset.invalid");
      }
    } catch (final IllegalArgumentException e) {
      throw new ConfigValidationException(e, def.getName(), "charset.invalid");
    }
  }

}
