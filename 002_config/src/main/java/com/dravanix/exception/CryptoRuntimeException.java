/*
 * Unchecked failure of an encryption or decryption.
 */
package com.dravanix.exception;

public class CryptoRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 3125948270471734618L;

  public CryptoRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
