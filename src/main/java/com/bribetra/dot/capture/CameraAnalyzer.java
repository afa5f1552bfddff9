/*
 * Interface adding nothing to the CameraX image analyzer contract.
 */
package com.bribetra.dot.capture;

import androidx.camera.core.ImageAnalysis;

public interface CameraAnalyzer extends ImageAnalysis.Analyzer {
}
