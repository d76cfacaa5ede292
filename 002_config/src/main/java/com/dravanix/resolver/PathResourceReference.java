/*
 * A folder whose .xml files are the resources.
 */
package com.dravanix.resolver;

public record PathResourceReference(String path) implements IResourceReference {
}
