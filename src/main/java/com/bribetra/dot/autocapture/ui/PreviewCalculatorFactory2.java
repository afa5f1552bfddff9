/*
 * Supplies a new center-crop preview calculator on each call.
 */
package com.bribetra.dot.autocapture.ui;

public final class PreviewCalculatorFactory2 {

    public static CenterCropPreviewCalculator create() {
        return new CenterCropPreviewCalculator();
    }

}
