/*
 * A single file, or with the classpath: prefix every classpath resource of that name.
 */
package com.dravanix.resolver;

public record FileResourceReference(String file) implements IResourceReference {
}
