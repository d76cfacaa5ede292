/*
 * A file size type that defaults to megabytes and treats "-1", with or without a unit, as
 * unlimited. Stored text gains an "MB" suffix when it has no unit, output is rendered in
 * megabytes, and unlimited values skip validation.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.util.FileUtil;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class FileSizeMegabytesConfigType extends FileSizeConfigType {

  public static final String DEFAULT_UNIT_CONSTANT = "MB";

  private static final String UNLIMITED = "-1";

  /**
   * "-1" followed by no further digit, so "-10" or "-15MB" are negative sizes, not unlimited.
   */
  private static final Pattern UNLIMITED_PATTERN = Pattern.compile(UNLIMITED + "\\D*");

  private static final long serialVersionUID = 7785405463267050809L;

  @Override
  public String convertFromString(final String value, final IPropertyDefinition def) {
    // A value that already ends in "B" or "b" keeps its unit; otherwise "MB" is appended, so "512"
    // becomes "512MB" while "2GB" is left as it is; an unset value stays null.
    if (value == null || StringUtils.endsWithAny(value, "B", "b")) {
      return value;
    } else {
      return value + DEFAULT_UNIT_CONSTANT;
    }
  }

  @Override
  public String convertToString(final String value, final IPropertyDefinition def) {
    // "-1" and "-1MB" both come out as "-1".
    if (isUnlimited(value)) {
      return UNLIMITED;
    }
    return FileUtil.convertToMegabytes(value);
  }

  @Override
  public void validate(final String value, final IPropertyDefinition def) {
    // Unlimited values bypass the parent's positive-size check, which would otherwise reject -1.
    if (!isUnlimited(value)) {
      super.validate(value, def);
    }
  }

  private boolean isUnlimited(final String value) {
    return value != null && UNLIMITED_PATTERN.matcher(value).matches();
  }

}
