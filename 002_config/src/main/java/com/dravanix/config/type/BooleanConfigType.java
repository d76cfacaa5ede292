/*
 * Maps configuration strings to Boolean and back, and merges two flags with a logical OR. Strings
 * that cannot be converted are reported as ConfigTypeConversionException under the property's
 * name.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.util.ConvertUtil;

import org.springframework.util.comparator.BooleanComparator;

public class BooleanConfigType extends BaseConfigType<Boolean> {

  private static final long serialVersionUID = -4514151090128749333L;

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#compare(java.io.Serializable, java.io.Serializable)
   */
  @Override
  public int compare(final Boolean firstValue, final Boolean secondValue) {
    // Spring's TRUE_HIGH comparator orders false before true.
    return BooleanComparator.TRUE_HIGH.compare(firstValue, secondValue);
  }

  @Override
  public Boolean concat(final Boolean firstValue, final Boolean secondValue) {
    // Both operands are unboxed, so a null argument throws NullPointerException; otherwise the
    // result is true if either value is true.
    return firstValue || secondValue;
  }

  @Override
  public Boolean convertFromString(final String value, final IPropertyDefinition def) {
    try {
      // The call passes false as the default argument. Any exception is wrapped under
      // def.getName(), so def must be non-null on this failure path.
      return ConvertUtil.convertToBoolean(value, false);
    } catch (final Exception e) {
      throw new ConfigTypeConversionException(def.getName(), "Cannot convert config value '" + value + "' to boolean!",
          e);
    }
  }

  @Override
  public String convertToString(final Boolean value, final IPropertyDefinition def) {
    // A null value is written as "false" rather than null.
    return value == null ? "false" : value.toString();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#getType()
   */
  @Override
  public Class<Boolean> getType() {
    return Boolean.class;
  }

}
