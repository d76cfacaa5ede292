/*
 * An absolute http or https URL with a host, parsed from text by from.
 */
package com.dravanix.notification.domain.template.model;

import static com.dravanix.domain.commons.model.ValidationErrorCode.INVALID_URL;
import static com.dravanix.domain.commons.model.ValidationErrorCode.MISSING_URL_HOST;
import static com.dravanix.domain.commons.model.ValidationErrorCode.UNSUPPORTED_URL_SCHEME;

import com.dravanix.domain.commons.model.ArgumentRelatedValidationErrors;
import com.dravanix.domain.commons.model.Result;

import io.vavr.control.Either;

import java.net.URI;
import java.net.URISyntaxException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.Value;

@Value
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class HttpReference {
  URI uri;

  public static Either<ArgumentRelatedValidationErrors, HttpReference> from(String value) {
    final URI uri;
    try {
      // Surrounding whitespace is dropped before parsing, but a space inside the text still makes
      // the URI invalid.
      uri = new URI(value.strip());
    } catch (URISyntaxException e) {
      // The failure keeps the value as given, before stripping, and each check stops at its first
      // failure with one code.
      return Result.fail(ArgumentRelatedValidationErrors.of(value, INVALID_URL));
    }
    if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
      return Result.fail(ArgumentRelatedValidationErrors.of(value, UNSUPPORTED_URL_SCHEME));
    }
    if (uri.getHost() == null) {
      return Result.fail(ArgumentRelatedValidationErrors.of(value, MISSING_URL_HOST));
    }
    return Result.success(new HttpReference(uri));
  }
}
