/*
 * Contract for comparing a reference face with a probe image, where the reference is given as an
 * image, a Template or raw template bytes. Results carry one score, and failures are reported as
 * an unchecked MatchException whose Error names the stage that failed.
 */
package com.bribetra.dot.face.similarity;

import com.bribetra.dot.face.image.FaceImage;

public interface FaceMatcher {
  Result match(FaceImage referenceFaceImage, FaceImage probeFaceImage);
  Result match(Template referenceTemplate, FaceImage probeFaceImage);
  Result match(byte[] referenceTemplate, FaceImage probeFaceImage);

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
      // Prints the score on its own line, for example a score of 0.85 gives "Result{",
      // "score=0.85,", "}" on three lines.
      return "Result{" +
          "\n" + "score=" + score + "," +
          "\n" + "}";
    }
  }

  /**
   * The constructor sets neither a message nor a cause, so the template matcher failure is
   * reachable only through getTemplateMatcherException.
   */
  final class MatchException extends RuntimeException {
    public enum Error {
      REFERENCE_FACE_NOT_DETECTED,
      PROBE_FACE_NOT_DETECTED,
      /**
       * Only the of(TemplateMatcher.MatchException) factory produces TEMPLATE, and only then is
       * the wrapped exception non-null; the two detection errors carry null.
       */
      TEMPLATE
    }

    private final Error error;
    private final TemplateMatcher.MatchException templateMatcherException;

    private MatchException(Error error, TemplateMatcher.MatchException templateMatcherException) {
      this.error = error;
      this.templateMatcherException = templateMatcherException;
    }

    public static MatchException of(Error error) {
      return new MatchException(error, null);
    }

    public static MatchException of(TemplateMatcher.MatchException templateMatcherException) {
      return new MatchException(Error.TEMPLATE, templateMatcherException);
    }

    public FaceMatcher.MatchException.Error getError() {
      return this.error;
    }

    public TemplateMatcher.MatchException getTemplateMatcherException() {
      return this.templateMatcherException;
    }
  }
}
