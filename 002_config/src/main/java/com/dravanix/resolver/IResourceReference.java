/*
 * Names a resource for an IResourceResolver to find.
 */
package com.dravanix.resolver;

public interface IResourceReference {
}
