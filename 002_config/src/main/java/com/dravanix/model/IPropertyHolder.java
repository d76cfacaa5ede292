/*
 * An object of the application, such as a user, that holds property providers and keeps the
 * values combined from them.
 */
package com.dravanix.model;

public interface IPropertyHolder {
}
