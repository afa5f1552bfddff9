/*
 * Static-only factory: the private constructor blocks instances, and create() returns a
 * NativeTemplateMatcher typed as TemplateMatcher.
 */
package com.bribetra.dot.face.similarity;

public final class TemplateMatcherFactory {
  private TemplateMatcherFactory() {
  }

  /**
   * Each call builds a new matcher over the face engine.
   */
  public static TemplateMatcher create() {
    return new NativeTemplateMatcher();
  }
}
