/*
 * Contract for comparing two face templates, given as Template objects or raw bytes, into a double
 * score. Failures are unchecked MatchExceptions that keep the native exception as cause and sort
 * its code into a small Error set.
 */
package com.bribetra.dot.face.similarity;

import com.bribetra.iface.IFaceException;

public interface TemplateMatcher {
  Result match(Template referenceTemplate, Template probeTemplate);
  Result match(byte[] referenceTemplate, byte[] probeTemplate);

  final class Result {
    private final double score;

    private Result(double score) {
      this.score = score;
    }

    public static Result of(double score) {
      return new Result(score);
    }

    public double getScore() {
      return this.score;
    }

    @Override
    public String toString() {
      // Uses the same three-line format as FaceMatcher.Result.
      return "Result{" +
          "\n" + "score=" + score + "," +
          "\n" + "}";
    }
  }

  final class MatchException extends RuntimeException {
    enum Error {
      VERSION,
      INCOMPATIBLE,
      CORRUPTED,
      OTHER,
    }

    private final Error error;

    private MatchException(Throwable cause, Error error) {
      // Every failure carries the same message; the native exception is kept as the cause.
      super("Template matching failed.", cause);
      this.error = error;
    }

    public static MatchException of(IFaceException exception) {
      TemplateMatcher.MatchException.Error error;
      // Only the three verification codes get their own error; any other code falls to OTHER.
      switch (exception.getCode()) {
        case VERIFICATION_VERSION:
          error = Error.VERSION;
          break;
        case VERIFICATION_INCOMPATIBLE:
          error = Error.INCOMPATIBLE;
          break;
        case VERIFICATION_CORRUPTED:
          error = Error.CORRUPTED;
          break;
        default:
          error = Error.OTHER;
      }
      return new MatchException(exception, error);
    }

    public Error getError() {
      return this.error;
    }
  }
}
