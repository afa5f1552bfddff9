/*
 * Builds the default face matcher by pairing a new face detector and a new template matcher, each
 * taken from its own factory, so every call returns a fresh, independent matcher.
 */
package com.bribetra.dot.face.similarity;

import com.bribetra.dot.face.detection.FaceDetector;
import com.bribetra.dot.face.detection.FaceDetectorFactory;

public final class FaceMatcherFactory {
  private FaceMatcherFactory() {
  }

  public static FaceMatcher create() {
    FaceDetector detector = FaceDetectorFactory.create();
    TemplateMatcher templateMatcher = TemplateMatcherFactory.create();
    return new DefaultFaceMatcher(detector, templateMatcher);
  }
}
