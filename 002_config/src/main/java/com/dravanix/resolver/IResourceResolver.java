/*
 * Finds the resources a reference names.
 */
package com.dravanix.resolver;

import java.io.IOException;
import java.util.List;

@FunctionalInterface
public interface IResourceResolver {

  List<IResource> resolve(IResourceReference reference) throws IOException;
}
