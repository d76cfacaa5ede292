/*
 * Builds and reads vavr Either results: a failure is the Left side, a success the Right side.
 */
package com.dravanix.domain.commons.model;

import io.vavr.control.Either;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class Result {

  public static <F, S> Either<F, S> fail(F failure) {
    return Either.left(failure);
  }

  public static <F, S> Either<F, S> success(S success) {
    return Either.right(success);
  }

  public static boolean hasFailed(Either<?, ?> result) {
    return result.isLeft();
  }

  public static <S> S getSuccess(Either<?, S> result) {
    return result.get();
  }

  public static <F> F getFailure(Either<F, ?> result) {
    return result.getLeft();
  }
}
