/*
 * Deprecated string-keyed write and delete methods, whose void results report no failure.
 */
package com.dravanix.config.infrastructure;

import java.io.Serializable;

@Deprecated(since = "4.57")
public interface StoreConfigTextInterface {

  void removeValue(final String key);

  void storeValue(final String key, final Serializable value);

}
