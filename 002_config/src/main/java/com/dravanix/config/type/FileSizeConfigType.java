/*
 * A string type whose value is a file size text that FileUtil.parseToBytes can read. Sizes are
 * compared and validated by their parsed byte count, and they must be positive.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.util.FileUtil;

public class FileSizeConfigType extends StringConfigType {

  private static final long serialVersionUID = 2268344301024387238L;

  @Override
  public int compare(final String firstValue, final String secondValue) {
    // Compares by parsed byte count rather than by text, so differently written sizes order by
    // their real size. Text that cannot be parsed makes the comparison throw.
    return Long.compare(FileUtil.parseToBytes(firstValue), FileUtil.parseToBytes(secondValue));
  }

  @Override
  public void validate(final String value, final IPropertyDefinition def) {
    // An unset size is valid.
    if (value == null) {
      return;
    }
    final String name = def != null ? def.getName() : null;

    final long byteCount;
    try {
      // Any parse failure is kept as the cause of the validation error.
      byteCount = FileUtil.parseToBytes(value);
    } catch (final Exception e) {
      throw new ConfigValidationException(e, name,
          "Property definition '" + name + "' could" + " not be parsed as bytes!", value);
    }
    // The range check runs only after a successful parse.
    validateMinValue(value, name, byteCount);
  }

  /**
   * Protected so that subclasses can change the lower bound without repeating the parsing.
   */
  protected void validateMinValue(final String value, final String name, final long byteCount) {
    // validation shall ensure, that file size is always positive
    if (byteCount <= 0) {
      throw new ConfigValidationException(name, "Property definition '" + name + "' must be greater" + " than 0",
          value);
    }
  }

}
