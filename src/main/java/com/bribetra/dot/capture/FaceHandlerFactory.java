/*
 * Lazily builds one FaceHandler, kept in a static field, and returns that same instance to every
 * caller until releaseFaceHandler closes it. Both methods are synchronized on the class, so
 * creation and release never interleave. Creation sets the crop method, the maximum detection
 * image size, and a detection speed taken from the first fast or balanced module among the
 * library's modules. It also sets the template extraction speed, the background ratio, and the
 * confidence threshold when a configuration is given. The configuration is read only at creation,
 * so later calls get the existing handler unchanged.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.DotFaceLibrary;
import com.bribetra.dot.face.DotFaceLibraryConfiguration;
import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.modules.DotFaceModuleId;
import com.bribetra.iface.FaceHandler;
import com.bribetra.iface.enums.FaceCropMethodValue;
import com.bribetra.iface.enums.FaceTemplateExtractionSpeedAccuracyMode;
import com.bribetra.iface.enums.FacedetSpeedAccuracyMode;
import com.bribetra.iface.enums.Parameter;

public final class FaceHandlerFactory {
    private static final String maxImageSize = Integer.toString(1200);
    private static FaceHandler handler = null;

    public static synchronized FaceHandler createFaceHandler(DotFaceLibraryConfiguration configuration) {
        if (handler == null) {
            handler = new FaceHandler();
            handler.setParam(Parameter.FACE_CROP_METHOD, FaceCropMethodValue.FULL_FRONTAL.toString());
            handler.setParam(Parameter.FACE_DET_MAX_IMAGE_SIZE, maxImageSize);

            boolean detectionModeSet = false;
            for (DotFaceModule module : DotFaceLibrary.getInstance().getModules()) {
                if (module.getId() == DotFaceModuleId.DETECTION_FAST) {
                    handler.setParam(Parameter.FACEDET_SPEED_ACCURACY_MODE, FacedetSpeedAccuracyMode.FAST.toString());
                    detectionModeSet = true;
                    break;
                } else if (module.getId() == DotFaceModuleId.DETECTION_BALANCED) {
                    handler.setParam(Parameter.FACEDET_SPEED_ACCURACY_MODE, FacedetSpeedAccuracyMode.BALANCED.toString());
                    detectionModeSet = true;
                    break;
                }
            }
            // Releases and clears the field before throwing, so later calls try creation again
            // instead of returning a handler that lacks the remaining settings.
            if (!detectionModeSet) {
                handler.close();
                handler = null;
                throw new IllegalStateException("No detection module activated.");
            }

            handler.setParam(Parameter.FACETMPLEXT_SPEED_ACCURACY_MODE, FaceTemplateExtractionSpeedAccuracyMode.FAST.toString());
            handler.setParam(Parameter.MIN_BG_RATIO, "1");


            if (configuration != null) {
                // The confidence is scaled by 10,000 and passed as text; for example, 0.5 becomes
                // "5000.0".
                double threshold = configuration.getFaceDetectionConfidenceThreshold() * 10_000d;
                handler.setParam(Parameter.FACEDET_CONFIDENCE_THRESHOLD, String.valueOf(threshold));
            }
            return handler;
        } else {
            return handler;
        }
    }

    /**
     * Must follow a successful createFaceHandler; with no handler, the close call throws
     * NullPointerException.
     */
    public static synchronized void releaseFaceHandler() {
        handler.close();
        handler = null;
    }

}
