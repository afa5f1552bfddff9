/*
 * A CameraX ImageAnalysis.Analyzer under its own type, with no members added.
 */
package com.bribetra.dot.capture;

import androidx.camera.core.ImageAnalysis;

public interface CaptureAnalyzer extends ImageAnalysis.Analyzer {
}
