/*
 * A mailto: reference whose address, the part before any query, is a valid email address.
 */
package com.dravanix.notification.domain.template.model;

import static com.dravanix.domain.commons.model.ValidationErrorCode.INVALID_EMAIL;
import static com.dravanix.domain.commons.model.ValidationErrorCode.INVALID_MAILTO;

import com.dravanix.domain.commons.model.ArgumentRelatedValidationErrors;
import com.dravanix.domain.commons.model.Result;
import com.dravanix.util.ValidationUtil;

import io.vavr.control.Either;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.Value;

import org.apache.commons.lang3.StringUtils;

/**
 * The private constructor leaves from as the only way to build one, so the address field always
 * holds text that passed the email check.
 */
@Value
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class MailtoReference {
  /**
   * The prefix is compared without regard to case, so "MAILTO:" passes. Its length is what gets
   * cut off the front.
   */
  private static final String MAILTO = "mailto:";

  String address;

  public static Either<ArgumentRelatedValidationErrors, MailtoReference> from(String value) {
    final String reference = value.strip();
    if (!StringUtils.startsWithIgnoreCase(reference, MAILTO)) {
      return Result.fail(ArgumentRelatedValidationErrors.of(value, INVALID_MAILTO));
    }
    final String address = StringUtils.substringBefore(reference.substring(MAILTO.length()), "?");
    if (!ValidationUtil.isEmailValid(address)) {
      return Result.fail(ArgumentRelatedValidationErrors.of(value, INVALID_EMAIL));
    }
    return Result.success(new MailtoReference(address));
  }
}
