/*
 * An object of the application, such as a user group, that keeps its own values of group-scope
 * properties.
 */
package com.dravanix.model;

public interface IPropertyProvider {
}
