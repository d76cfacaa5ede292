/*
 * An object of the application, such as a user, that holds property providers and keeps, as a
 * provider itself, the values combined from theirs.
 */
package com.dravanix.model;

import java.util.List;

public interface IPropertyHolder extends IPropertyProvider {

  /**
   * The holder's providers, the one of highest priority first.
   */
  List<IPropertyProvider> getPropertyProviders();
}
