/*
 * Matches a probe face image against a reference supplied as an image, a Template or raw template
 * bytes, and returns a single similarity score. The image and Template overloads reduce to the
 * byte-array overload, so every path ends by taking the first face detected in the probe, building
 * its template and passing both byte arrays to the TemplateMatcher. Each overload first requires
 * the verification module category to be active. A missing reference or probe face becomes a
 * FaceMatcher.MatchException with its own error, and template matcher failures are wrapped under
 * TEMPLATE.
 */
package com.bribetra.dot.face.similarity;

import com.bribetra.dot.capture.ModuleCategoryChecks;
import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.dot.face.detection.FaceDetector;
import com.bribetra.dot.face.image.FaceImage;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;

import java.util.List;

public final class DefaultFaceMatcher implements FaceMatcher {
  private final FaceDetector detector;
  private final TemplateMatcher templateMatcher;

  @Override
  public final Result match(FaceImage referenceFaceImage, FaceImage probeFaceImage) {
    ModuleCategoryChecks.requireActive(DotFaceModuleCategory.VERIFICATION);
    List<DetectedFace> detectedFaces = this.detector.detect(referenceFaceImage, 1);
    // Only the first detected face is used; an empty list leaves the template null, which ends in
    // REFERENCE_FACE_NOT_DETECTED.
    DetectedFace referenceFace = detectedFaces.isEmpty() ? null : detectedFaces.get(0);
    Template referenceTemplate = referenceFace != null ? referenceFace.createTemplate() : null;
    if (referenceTemplate != null) {
      return this.match(referenceTemplate, probeFaceImage);
    } else {
      throw MatchException.of(MatchException.Error.REFERENCE_FACE_NOT_DETECTED);
    }
  }

  @Override
  public final Result match(Template referenceTemplate, FaceImage probeFaceImage) {
    ModuleCategoryChecks.requireActive(DotFaceModuleCategory.VERIFICATION);
    return this.match(referenceTemplate.getBytes(), probeFaceImage);
  }

  @Override
  public final Result match(byte[] referenceTemplate, FaceImage probeFaceImage) {
    ModuleCategoryChecks.requireActive(DotFaceModuleCategory.VERIFICATION);
    List<DetectedFace> detectedFacesProbe = this.detector.detect(probeFaceImage, 1);
    DetectedFace probeFace = detectedFacesProbe.isEmpty() ? null : detectedFacesProbe.get(0);
    Template probeTemplate = probeFace != null ? probeFace.createTemplate() : null;
    // Both "no face found" and "face found but no template" end in the same
    // PROBE_FACE_NOT_DETECTED error.
    if (probeTemplate == null) {
      throw MatchException.of(MatchException.Error.PROBE_FACE_NOT_DETECTED);
    } else {
      byte[] probeTemplateBytes = probeTemplate.getBytes();

      TemplateMatcher.Result matchResult;
      try {
        matchResult = this.templateMatcher.match(referenceTemplate, probeTemplateBytes);
      } catch (TemplateMatcher.MatchException e) {
        // The template matcher's exception is kept, so callers can read its specific reason
        // through getTemplateMatcherException.
        throw MatchException.of(e);
      }

      // The template matcher's score is passed on unchanged.
      return Result.of(matchResult.getScore());
    }
  }

  DefaultFaceMatcher(FaceDetector detector, TemplateMatcher templateMatcher) {
    super();
    this.detector = detector;
    this.templateMatcher = templateMatcher;
  }
}
