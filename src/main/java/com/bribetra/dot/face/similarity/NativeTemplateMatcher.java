/*
 * Compares two face templates through the native face handler, turning its integer score into a
 * double divided by 100 and its native exception into a TemplateMatcher.MatchException. The
 * Template overload only unwraps both byte arrays and delegates.
 */
package com.bribetra.dot.face.similarity;

import com.bribetra.dot.capture.FaceHandlerFactory;
import com.bribetra.dot.capture.ModuleCategoryChecks;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.iface.FaceHandler;
import com.bribetra.iface.IFaceException;

public final class NativeTemplateMatcher implements TemplateMatcher {
  @Override
  public final Result match(byte[] referenceTemplate, byte[] probeTemplate) {
    ModuleCategoryChecks.requireActive(DotFaceModuleCategory.VERIFICATION);
    Result result;
    try {
      FaceHandler faceHandler;
      // Creating the handler is serialized on the factory class lock; the matching call itself
      // runs outside that lock.
      synchronized (FaceHandlerFactory.class) {
        faceHandler = FaceHandlerFactory.createFaceHandler(null);
      }

      // The native matching score is scaled down by 100.
      result = Result.of((double) faceHandler.matchTemplates(referenceTemplate, probeTemplate) / (double) 100);
    } catch (IFaceException exception) {
      // The native error code is mapped to VERSION, INCOMPATIBLE, CORRUPTED or OTHER.
      throw MatchException.of(exception);
    }

    return result;
  }

  NativeTemplateMatcher() {
    super();
  }

  @Override
  public final Result match(Template referenceTemplate, Template probeTemplate) {
    return match(referenceTemplate.getBytes(), probeTemplate.getBytes());
  }
}
