/*
 * Marks the application's persistent entity types.
 */
package com.dravanix.model;

public interface IEntity {
}
