/*
 * A readable resource found by an IResourceResolver.
 */
package com.dravanix.resolver;

import java.io.IOException;
import java.io.InputStream;

public interface IResource {

  /**
   * Where the resource lies, for messages.
   */
  String getAbsolutePath();

  InputStream openInputStream() throws IOException;
}
