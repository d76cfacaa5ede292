/*
 * Java serialization to and from byte arrays; reading refuses every class the matcher refuses.
 */
package com.dravanix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.io.serialization.ClassNameMatcher;
import org.apache.commons.io.serialization.ValidatingObjectInputStream;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class SerializeUtil {

  public static byte[] toByteArray(Serializable value) throws IOException {
    final var bytes = new ByteArrayOutputStream();
    // Closing the ObjectOutputStream flushes its buffered data. toByteArray therefore has to run
    // after the try block, or the end of the stream could be missing.
    try (var out = new ObjectOutputStream(bytes)) {
      out.writeObject(value);
    }
    return bytes.toByteArray();
  }

  /**
   * The class of the top object and of every object nested in it is checked against the matcher
   * before it is created. A refused class makes the stream throw InvalidClassException, and
   * nothing is returned.
   */
  public static Serializable readObject(byte[] bytes, ClassNameMatcher matcher)
      throws IOException, ClassNotFoundException {
    try (var in = ValidatingObjectInputStream.builder().setByteArray(bytes).accept(matcher).get()) {
      return (Serializable) in.readObject();
    }
  }
}
