/*
 * The validation errors found for one argument value, as the failure side of a Result.
 */
package com.dravanix.domain.commons.model;

import java.util.Arrays;
import java.util.List;

import lombok.Value;

@Value
public class ArgumentRelatedValidationErrors {
  String argument;
  List<ValidationError> relatedValidationErrors;

  public static ArgumentRelatedValidationErrors of(String argument, ValidationErrorCode... codes) {
    return new ArgumentRelatedValidationErrors(argument,
        Arrays.stream(codes).map(code -> new ValidationError(argument, code)).toList());
  }
}
