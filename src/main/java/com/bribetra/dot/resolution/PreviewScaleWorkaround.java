package com.bribetra.dot.resolution;

import android.os.Build;
import android.view.Surface;

import androidx.camera.view.PreviewView;

import java.util.Locale;

/**
 * Device-specific workaround that scales the preview down on selected devices.
 */
public final class PreviewScaleWorkaround {

    /**
     * Only the listed devices are changed; on all others the view scale is left untouched.
     */
    public static void applyScaleWorkaround(PreviewView previewView, int displayRotation) {
        // Device names are compared upper-cased with an English locale so the match does not
        // depend on the user's locale.
        boolean applyOn5xelte = "ON5XELTE".equals(Build.DEVICE.toUpperCase(Locale.ENGLISH)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        boolean applyOtherFix = "A3Y17LTE".equals(Build.DEVICE.toUpperCase(Locale.ENGLISH));
        boolean requiresFix = applyOn5xelte || applyOtherFix;
        if (requiresFix) {
            // In portrait rotations the vertical axis is shrunk, in landscape the horizontal one,
            // each to 75%.
            if (displayRotation != Surface.ROTATION_90 && displayRotation != Surface.ROTATION_270) {
                previewView.setScaleY(0.75f);
            } else {
                previewView.setScaleX(0.75f);
            }
        }
    }
}
