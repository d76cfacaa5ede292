/*
 * The codes of failed argument validations, each with its text form.
 */
package com.dravanix.domain.commons.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum ValidationErrorCode {
  INVALID_URL("url.invalid"),
  UNSUPPORTED_URL_SCHEME("url.scheme.unsupported"),
  MISSING_URL_HOST("url.host.missing"),
  INVALID_MAILTO("mailto.invalid"),
  INVALID_EMAIL("email.invalid");

  private final String errorCode;
}
