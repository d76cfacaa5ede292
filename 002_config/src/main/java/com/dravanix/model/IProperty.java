/*
 * A named property value, as a config store or a property provider keeps it.
 */
package com.dravanix.model;

import java.io.Serializable;

public interface IProperty {

  String getName();

  Object getValue();

  void setValue(Serializable value);
}
