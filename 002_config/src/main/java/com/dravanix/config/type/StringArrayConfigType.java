/*
 * Maps comma-separated text to a String array with spaces removed, joins the array back with
 * commas, and merges two lists by appending one to the other. The constructor marks the type as
 * also handled in string form.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class StringArrayConfigType extends BaseConfigType<String[]> {

  private static final String SEPARATOR = ",";
  private static final long serialVersionUID = 5593612549636245655L;

  public StringArrayConfigType() {
    // Sets the flag that BaseConfigType exposes through isConvertedExplicitlyToString.
    convertedExplicitlyToString = true;
  }

  @Override
  public int compare(final String[] firstValue, final String[] secondValue) {
    // Lists have no ordering, so any attempt to compare them fails.
    throw new UnsupportedOperationException("String array config types cannot be compared.");
  }

  @Override
  public String[] concat(final String[] firstValue, final String[] secondValue) {
    // ArrayUtils.addAll keeps the order of both inputs and copes with either one being null.
    return ArrayUtils.addAll(firstValue, secondValue);
  }

  @Override
  public String[] convertFromString(final String value, final IPropertyDefinition def) {
    if (StringUtils.isEmpty(value)) {
      // Returns an empty array rather than null, so null input reads back as an empty list.
      return new String[0];
    }

    // All spaces are removed, including those inside entries, and empty tokens are dropped. For
    // example, " a, b ,,c" becomes "a,b,,c" and then {"a","b","c"}.
    return StringUtils.split(value.replace(" ", ""), SEPARATOR);
  }

  @Override
  public String convertToString(final String[] serializable, final IPropertyDefinition def) {
    if (serializable == null) {
      return null;
    }
    // Joins with "," and no spaces, so {"a","b"} becomes "a,b". Entries that contain commas will
    // not split back into the same array.
    return String.join(SEPARATOR, serializable);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#getType()
   */
  @Override
  public Class<String[]> getType() {
    return String[].class;
  }

}
