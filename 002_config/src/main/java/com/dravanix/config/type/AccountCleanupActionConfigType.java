/*
 * Maps configuration strings to AccountCleanupAction constants and back by constant name. Ordering
 * follows the enum's declaration order.
 */
package com.dravanix.config.type;

import com.dravanix.config.manager.ConfigException;
import com.dravanix.config.model.IPropertyDefinition;

public class AccountCleanupActionConfigType extends BaseConfigType<AccountCleanupAction> {

  private static final long serialVersionUID = 5498463667903213002L;

  @Override
  public int compare(final AccountCleanupAction firstValue, final AccountCleanupAction secondValue) {
    // Uses declaration order, so DELETE sorts before DISABLE; a null argument throws
    // NullPointerException.
    return firstValue.compareTo(secondValue);
  }

  @Override
  public AccountCleanupAction convertFromString(final String value, final IPropertyDefinition def) {
    try {
      // Matching is exact and case-sensitive, so "delete" or " DELETE" is rejected with a
      // ConfigException that carries the original exception as its cause.
      return AccountCleanupAction.valueOf(value);
    } catch (final IllegalArgumentException e) {
      throw new ConfigException("No Account cleanup action defined for value " + value, e);
    }
  }

  @Override
  public String convertToString(final AccountCleanupAction value, final IPropertyDefinition def) {
    // String concatenation renders a null value as "null" rather than returning null.
    return "" + value;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#getType()
   */
  @Override
  public Class<AccountCleanupAction> getType() {
    return AccountCleanupAction.class;
  }

}
