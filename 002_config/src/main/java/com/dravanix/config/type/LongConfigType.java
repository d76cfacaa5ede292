/*
 * Maps configuration strings to Long and back, with natural numeric ordering. Empty input becomes
 * null, and conversion failures are reported under the property name.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.util.ConvertUtil;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class LongConfigType extends BaseConfigType<Long> {

  private static final long serialVersionUID = 7579003691702259808L;

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#compare(java.io.Serializable, java.io.Serializable)
   */
  @Override
  public int compare(final Long firstValue, final Long secondValue) {
    return firstValue.compareTo(secondValue);
  }

  @Override
  public Long convertFromString(final String value, final IPropertyDefinition def) {
    // Unlike IntegerConfigType, empty or null text is turned into null before ConvertUtil is
    // called.
    if (StringUtils.isEmpty(value)) {
      return null;
    }

    // The name stays null without a definition, so the error can still be built.
    String name = null;
    if (def != null) {
      name = def.getName();
    }
    try {
      // The call passes -1L as the default argument; any exception is wrapped with the offending
      // text.
      return ConvertUtil.convertToLong(value, -1L);
    } catch (final Exception e) {
      throw new ConfigTypeConversionException(name, "Cannot convert config value '" + value + "' to long!", e);
    }
  }

  @Override
  public String convertToString(final Long value, final IPropertyDefinition def) {
    // A null value stays null on output.
    return Objects.toString(value, null);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#getType()
   */
  @Override
  public Class<Long> getType() {
    return Long.class;
  }

}
