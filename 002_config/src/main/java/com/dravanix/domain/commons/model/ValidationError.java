/*
 * One failed validation: the argument it concerns and its code.
 */
package com.dravanix.domain.commons.model;

import lombok.Value;

@Value
public class ValidationError {
  String argument;
  ValidationErrorCode errorCode;
}
