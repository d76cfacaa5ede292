/*
 * Maps configuration strings to Integer and back, with natural numeric ordering. Conversion
 * failures are reported under the property name when a definition is given.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.util.ConvertUtil;

import java.util.Objects;

public class IntegerConfigType extends BaseConfigType<Integer> {

  private static final long serialVersionUID = 3878719915381263391L;

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#compare(java.io.Serializable, java.io.Serializable)
   */
  @Override
  public int compare(final Integer firstValue, final Integer secondValue) {
    // A null first or second value throws NullPointerException.
    return firstValue.compareTo(secondValue);
  }

  @Override
  public Integer convertFromString(final String value, final IPropertyDefinition def) {
    // The key stays null when no definition is given, so the exception still builds without one.
    String key = null;
    if (def != null) {
      key = def.getName();
    }
    try {
      // The call passes -1 as the default argument; any exception that ConvertUtil throws is
      // wrapped with the original value in the message.
      return ConvertUtil.convertToInteger(value, -1);
    } catch (final Exception e) {
      throw new ConfigTypeConversionException(key, "Cannot convert config value '" + value + "' to integer!", e);
    }
  }

  @Override
  public String convertToString(final Integer serializable, final IPropertyDefinition def) {
    // A null value stays null instead of becoming "null".
    return Objects.toString(serializable, null);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#getType()
   */
  @Override
  public Class<Integer> getType() {
    return Integer.class;
  }

}
