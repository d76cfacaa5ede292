/*
 * An object of the application, such as a user group, that keeps its own values of group-scope
 * properties, one IProperty a name.
 */
package com.dravanix.model;

public interface IPropertyProvider {

  /**
   * The provider's property of this name, or null when it has none.
   */
  IProperty findProperty(String name);

  void addProperty(IProperty property);
}
